// Stand-in for the number-auth SDK (a sign-in service's SDK, not served by any registry).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
