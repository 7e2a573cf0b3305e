/*
 * Accepts a TLS host only if it exactly equals, case-sensitively, one of the names given at
 * construction. A null list rejects every host.
 */
package com.jl.base.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class HostNameVerify implements HostnameVerifier {
    private String[] hostNames;

    HostNameVerify(String... hostname) {
        this.hostNames = hostname;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostNames != null) {
            for (String host : hostNames) {
                // For example, with {"example.com"}, the host "api.example.com" is rejected.
                if (host.equals(hostname)) {
                    return true;
                }
            }
        }

        return false;
    }
}
