/*
 * Connects a Flutter method channel named "ulink" to the Umeng link SDK and a SharedPreferences
 * file named "u_link". On the first init it asks the SDK for install parameters, with this object
 * as the listener. onInstall copies the boxId and userId query parameters of the returned URI into
 * the preferences. The other calls read, set or remove those stored values, so getBoxId and
 * getUserId return null until something has been saved.
 */
package com.alvenia.ulink;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;

public class UlinkPlugin implements FlutterPlugin, MethodCallHandler, UMLinkListener {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    private FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Declared but never read or written anywhere in this class.
     */
    private Result pendingResult;
    private static final String PREFS_NAME = "u_link";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        this.pluginBinding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ulink");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("init")) {
            SharedPreferences prefs = pluginBinding.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            boolean isInstalled = prefs.getBoolean("isInstalled", false);
            // Fetch install parameters only once, on the first launch
            if (!isInstalled) {
                // isInstalled is saved right after the request, before any callback, so the
                // request is made at most once per preferences file, even if it fails or onInstall
                // never runs.
                MobclickLink.getInstallParams(pluginBinding.getApplicationContext(), true, this);
                prefs.edit().putBoolean("isInstalled", true).commit();
            }
            result.success(null);
        } else if (call.method.equals("getBoxId")) {
            SharedPreferences prefs = pluginBinding.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            result.success(prefs.getString("boxId", null));
        } else if (call.method.equals("getUserId")) {
            SharedPreferences prefs = pluginBinding.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            result.success(prefs.getString("userId", null));
        } else if (call.method.equals("setBoxId")) {
            String boxId = call.argument("boxId");
            SharedPreferences prefs = pluginBinding.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            // Replies with the boolean from commit, which is true when the write reached storage;
            // a null boxId removes the key.
            result.success(prefs.edit().putString("boxId", boxId).commit());
        } else if (call.method.equals("clearBoxId")) {
            SharedPreferences prefs = pluginBinding.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            // Only boxId is removed; a userId stored by onInstall stays.
            prefs.edit().remove("boxId").commit();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onLink(String s, HashMap<String, String> hashMap) {
    }

    @Override
    public void onInstall(HashMap<String, String> hashMap, Uri uri) {
        SharedPreferences prefs = pluginBinding.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // getQueryParameter returns null for a missing parameter, and putString with null removes
        // the key, so an install URI without boxId clears any stored value.
        String boxId = uri.getQueryParameter("boxId");
        String userId = uri.getQueryParameter("userId");
        // Two separate commits, so boxId is already saved even if the userId write fails.
        prefs.edit().putString("boxId", boxId).commit();
        prefs.edit().putString("userId", userId).commit();
        // Shows the full install URI, including both stored values, on screen.
        Toast.makeText(pluginBinding.getApplicationContext(), "onInstall,uri:" + uri.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String s) {
    }
}
