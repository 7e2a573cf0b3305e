// Stand-in for the MyOkHttp fork's ConfigData (com.tsy.sdk.myokhttp): the device download base the app sets.
package com.tsy.sdk.myokhttp;

public class ConfigData {
    public static String HOST_URL = "";
}
