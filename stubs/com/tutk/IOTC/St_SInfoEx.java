// Stand-in for the TUTK IOTC session-info structure (com.tutk.IOTC.St_SInfoEx); the app only passes it along.
package com.tutk.IOTC;

public class St_SInfoEx {
}
