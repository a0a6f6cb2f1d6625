// Stand-in for the Flutter engine (a host program no registry serves): one call from the Dart side.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    /** The call's arguments, a Map of names to values, or null. */
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Flutter's MethodCall also reads JSONObject arguments; here any non-Map throws
        // ClassCastException.
        return arguments == null ? null : (T) ((Map<String, Object>) arguments).get(key);
    }
}
