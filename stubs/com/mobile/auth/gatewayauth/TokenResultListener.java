// Stand-in for the number-auth SDK (a sign-in service's SDK, not served by any registry).
package com.mobile.auth.gatewayauth;

/** Gets the SDK's replies, JSON texts that TokenRet.fromJson reads. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
