// Stand-in for the number-auth SDK (a sign-in service's SDK, not served by any registry).
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** How the authorization page looks: the values given to the builder, under the setters' names. */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            return put("logBtnBackgroundDrawable", drawable);
        }

        public Builder setLogBtnTextColor(int color) {
            return put("logBtnTextColor", color);
        }

        public Builder setNavColor(int color) {
            return put("navColor", color);
        }

        public Builder setNavText(String text) {
            return put("navText", text);
        }

        public Builder setNumberColor(int color) {
            return put("numberColor", color);
        }

        public Builder setNumberSizeDp(int size) {
            return put("numberSizeDp", size);
        }

        public Builder setNavReturnImgDrawable(Drawable drawable) {
            return put("navReturnImgDrawable", drawable);
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            return put("logoImgDrawable", drawable);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", Arrays.asList(name, url));
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", Arrays.asList(name, url));
        }

        public Builder setNavReturnImgWidth(int width) {
            return put("navReturnImgWidth", width);
        }

        public Builder setNavReturnImgHeight(int height) {
            return put("navReturnImgHeight", height);
        }

        public Builder setStatusBarColor(int color) {
            return put("statusBarColor", color);
        }

        public Builder setWebViewStatusBarColor(int color) {
            return put("webViewStatusBarColor", color);
        }

        public Builder setWebNavTextColor(int color) {
            return put("webNavTextColor", color);
        }

        public Builder setWebNavColor(int color) {
            return put("webNavColor", color);
        }

        public Builder setWebNavReturnImgDrawable(Drawable drawable) {
            return put("webNavReturnImgDrawable", drawable);
        }

        public Builder setSloganText(String text) {
            return put("sloganText", text);
        }

        public Builder setSloganTextColor(int color) {
            return put("sloganTextColor", color);
        }

        public Builder setSloganTextSizeDp(int size) {
            return put("sloganTextSizeDp", size);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
