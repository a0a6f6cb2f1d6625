// Stand-in for the U-Link SDK (not served by any registry). Its service matches an install to the
// link the person opened before installing; here that link is the system property umlink.installUri.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    /** Answers on the calling thread: onInstall with the link and its query, or onError. */
    public static void getInstallParams(Context context, boolean enabled, UMLinkListener listener) {
        String link = System.getProperty("umlink.installUri");
        if (link == null || link.isEmpty()) {
            listener.onError("no install link: umlink.installUri is unset");
            return;
        }
        Uri uri = Uri.parse(link);
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        listener.onInstall(params, uri);
    }
}
