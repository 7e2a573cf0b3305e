package com.jl.base.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Addresses and common headers for every HTTP client, set by the app at run time.
 * httpBaseUrl is the cloud service (or the device itself on the LAN); deviceBaseUrl is the device's
 * LAN address.
 */
public class NetworkConfig {
    private static volatile String httpBaseUrl;
    private static volatile String deviceBaseUrl;
    /**
     * Never null, so callers can add to it; setHeaderMap replaces it.
     */
    private static volatile Map<String, String> headerMap = new HashMap<>();
    private static HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;

    public static String getHttpBaseUrl() {
        return httpBaseUrl;
    }

    public static void setHttpBaseUrl(String httpBaseUrl) {
        NetworkConfig.httpBaseUrl = httpBaseUrl;
    }

    public static String getDeviceBaseUrl() {
        return deviceBaseUrl;
    }

    public static void setDeviceBaseUrl(String deviceBaseUrl) {
        NetworkConfig.deviceBaseUrl = deviceBaseUrl;
    }

    public static Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public static void setHeaderMap(Map<String, String> headerMap) {
        NetworkConfig.headerMap = headerMap == null ? new HashMap<String, String>() : headerMap;
    }

    public static HttpLoggingInterceptor.Level getLevel() {
        return level;
    }

    /**
     * Hosts of the configured addresses; the only ones a pinned TLS client accepts.
     */
    public static String[] getHostNames() {
        List<String> hosts = new ArrayList<>();
        for (String url : new String[]{httpBaseUrl, deviceBaseUrl}) {
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl != null && !hosts.contains(httpUrl.host())) {
                hosts.add(httpUrl.host());
            }
        }
        return hosts.toArray(new String[0]);
    }
}
