/*
 * Attaches both plugins to one shared BinaryMessenger and replays text lines as method calls, so
 * the plugins run without a Flutter engine. send turns a line into a MethodCall and hands it to
 * the messenger, whose handler writes the reply text into a one-slot array. call then runs the
 * main looper, so work the call posted can still answer before the slot is read. attach must come
 * before any call and detach after the last one, and both use the same binding.
 */
package com.alvenia.example;

import com.alvenia.onekeylogin.OnekeyloginPlugin;
import com.alvenia.ulink.UlinkPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Does the Flutter engine's part for both plugins and plays the app's Dart side: each line of the
 * calls file (-Dcalls, default example/calls.txt) is "channel method {json arguments}".
 * Run by Robolectric: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * One messenger serves both plugins, and the first word of a line picks the channel, so each
     * plugin sees only calls on the channel it registered.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final FlutterPlugin[] plugins = {new UlinkPlugin(), new OnekeyloginPlugin()};
    private FlutterPluginBinding binding;

    public void attach() {
        binding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(binding);
        }
    }

    public void detach() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
    }

    /**
     * Sends one call line and answers its reply as text, once the main looper has run what the call
     * posted, or null if no reply came.
     */
    public String call(String line) throws Exception {
        String[] reply = send(line);
        // Without this step, anything the call posted to the main looper, such as a page action,
        // would not have run yet, and the slot could still be null.
        ShadowLooper.idleMainLooper();
        return reply[0];
    }

    /** Sends one call line; the reply comes into the answered array as text. */
    public String[] send(String line) throws Exception {
        // The line is split on runs of whitespace into at most three fields, so spaces inside the
        // JSON stay in the third field: "ulink setBoxId {"boxId": "b9"}" gives ulink, setBoxId and
        // {"boxId": "b9"}. A line needs a channel and a method, because with one word parts[1] is
        // out of range.
        String[] parts = line.trim().split("\\s+", 3);
        Map<String, Object> arguments = null;
        if (parts.length > 2) {
            JSONObject json = new JSONObject(parts[2]);
            arguments = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSONObject.get gives JSONObject.NULL for a JSON null, so it is turned into Java
                // null here; other values pass as org.json parsed them, for example 24 as an
                // Integer.
                arguments.put(key, json.isNull(key) ? null : json.get(key));
            }
        }
        // This is a one-element array because the anonymous Result can only capture effectively
        // final locals; it stays null until one of the three methods runs.
        String[] reply = {null};
        messenger.send(parts[0], new MethodCall(parts[1], arguments), new Result() {
            @Override
            public void success(Object result) {
                // A null result becomes the text "null", so tests compare with "null", while a
                // reply that never came stays Java null.
                reply[0] = String.valueOf(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        return reply;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        attach();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Only lines whose first character is # are skipped as comments; an indented # line is
            // sent as a call on a channel named #.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            int toasts = ShadowToast.shownToastCount();
            System.out.println("> " + line);
            System.out.println("< " + call(line));
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        detach();
    }
}
