// Stand-in for the Flutter engine (a host program no registry serves): only what the plugins call.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What the engine hands a plugin when it attaches it. */
    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        /** The app's Flutter assets lie in the APK's assets under flutter_assets/. */
        public FlutterAssets getFlutterAssets() {
            return key -> "flutter_assets/" + key;
        }
    }

    interface FlutterAssets {
        String getAssetFilePathBySubpath(String assetKey);
    }
}
