// Stand-in for the U-Link SDK (not served by any registry): the listener the SDK answers.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query);

    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String error);
}
