// Stand-in for the Aliyun number-auth SDK's token callback (com.mobile.auth.gatewayauth); the reply is JSON text.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
