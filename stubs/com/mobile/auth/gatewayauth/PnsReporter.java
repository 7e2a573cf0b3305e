// Stand-in for the Aliyun number-auth SDK's log reporter (com.mobile.auth.gatewayauth).
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
