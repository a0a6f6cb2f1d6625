// Stand-in for the number-auth SDK (a sign-in service's SDK, not served by any registry).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
