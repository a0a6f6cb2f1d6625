/*
 * Connects a Flutter method channel named "onekeylogin" to the PhoneNumberAuthHelper one-key login
 * SDK. An init call builds the helper, hands it the secret and starts an environment check. That
 * check's listener records a failure in envAvailable and errorMessage, or on one success code
 * starts pre-fetching the login page. setUIConfig turns colours, sizes, Flutter asset images and
 * agreement URLs into an AuthUIConfig. login stores the caller's Result, swaps in a token listener
 * and opens the auth page, and that listener later answers the stored Result with the token or an
 * error. init must come first, because the setUIConfig and login paths use authHelper, which only
 * sdkInit assigns.
 */
package com.alvenia.onekeylogin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.IOException;
import java.io.InputStream;

public class OnekeyloginPlugin implements FlutterPlugin, MethodCallHandler {
    private static final String TAG = "OnekeyloginPlugin";
    private MethodChannel channel;
    private FlutterPluginBinding pluginBinding;
    /**
     * Assigned only in sdkInit; until the init call has run, applyUIConfig and startLogin have no
     * helper to call.
     */
    private PhoneNumberAuthHelper authHelper;
    private ProgressDialog loadingDialog;
    /**
     * Holds the Result of the most recent login call. The login callbacks reply through it, so only
     * the login call sets it: other calls made while the page is open leave it as it is.
     */
    private MethodChannel.Result result;
    /**
     * Holds whichever listener was created last: the environment-check one from sdkInit or the
     * login one from startLogin.
     */
    private TokenResultListener tokenListener;
    /**
     * Starts true, so login is allowed until the environment check reports a failure; nothing sets
     * it back to true, so one failed check blocks login for the life of this plugin instance.
     */
    private boolean envAvailable = true;
    /**
     * Message from the failed environment check; startLogin falls back to a fixed text when it is
     * null.
     */
    private String errorMessage;

    private void startLogin() {
        // When the environment check failed, the stored Result is answered at once with code "1"
        // and the auth page is never opened.
        if (!envAvailable) {
            result.error("1", errorMessage != null ? errorMessage : "一键登录SDK环境检查失败", null);
            return;
        }
        // Replaces the listener from sdkInit, so later token events from the SDK reach the login
        // handling below instead of the environment-check handling.
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // Runs on every event whether or not a dialog was shown; hideLoadingDialog does
                // nothing while loadingDialog is null.
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // "600001" is only logged and leaves the Flutter call pending; the call
                    // completes only on "600000" here or in onTokenFailed, and any other success
                    // code is ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i(TAG, "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i(TAG, "获取token成功");
                        getResultWithToken(tokenRet.getToken());
                    }
                } catch (Exception e) {
                    // A parse failure here is only printed, so the Flutter login call gets no
                    // reply from this callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG, "获取token失败：" + s);
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Error code "0" marks this one SDK code so the Dart side can tell it apart;
                    // every other failure uses "1" with the SDK's message.
                    if ("700000".equals(tokenRet.getCode())) {
                        result.error("0", "用户取消登录", null);
                    } else {
                        result.error("1", tokenRet.getMsg(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparseable failure text still completes the Flutter call, with a fixed
                    // message instead of the SDK's.
                    result.error("1", "获取Token失败", null);
                }
            }
        };
        // Set before the request so the outcome of getLoginToken reaches the login listener.
        authHelper.setAuthListener(tokenListener);
        getLoginToken(5000);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Kept because asset loading, the loading dialog and the SDK later need the application
        // context and the Flutter asset lookup.
        this.pluginBinding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "onekeylogin");
        channel.setMethodCallHandler(this);
    }

    private Drawable loadAssetDrawable(String drawableAssetPath) {
        AssetManager assetManager = pluginBinding.getApplicationContext().getAssets();
        // Maps a Flutter asset key, such as the logoFile argument, to the path Flutter bundled it
        // under in the APK assets, which AssetManager can open.
        String assetPath = pluginBinding.getFlutterAssets().getAssetFilePathBySubpath(drawableAssetPath);
        Drawable drawable = null;
        try (InputStream assetStream = assetManager.open(assetPath)) {
            drawable = Drawable.createFromResourceStream(pluginBinding.getApplicationContext().getResources(), null, assetStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "parseFlutterAsset,path:" + assetPath + ",result:" + drawable);
        // Returns null when the asset cannot be opened, because the IOException is only printed.
        return drawable;
    }

    /**
     * Each colour string goes through Color.parseColor, so it must look like "#1E90FF" or
     * "#FF1E90FF"; any other form throws IllegalArgumentException and no config is applied.
     */
    private void applyUIConfig(String btnEnableColor, String btnDisableColor, String btnTextColor, String navBackColor, String navText, String phoneNumberColor, int phoneNumberSize, String logoImageAssetPath, String navBackImageAssetPath, String licenseUrl, String privacyUrl, String slogan, String sloganColor, int sloganSize) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable enableDrawable = new ColorDrawable(Color.parseColor(btnEnableColor));
        ColorDrawable disableDrawable = new ColorDrawable(Color.parseColor(btnDisableColor));
        // StateListDrawable uses the first entry whose states match, so the enabled entry comes
        // first and the negated attribute (-state_enabled) catches a disabled button.
        stateListDrawable.addState(
                new int[]{android.R.attr.state_enabled}, enableDrawable);
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_enabled}, disableDrawable);
        // The back image is loaded once and reused for both the native and the web-page nav bars;
        // its intrinsic size also sets the return image width and height.
        Drawable drawableBack = loadAssetDrawable(navBackImageAssetPath);
        int drawableBackWidth = drawableBack.getIntrinsicWidth();
        int drawableBackHeight = drawableBack.getIntrinsicHeight();
        Log.d(TAG, "drawableBack.width:" + drawableBackWidth + ",drawableBack.height:" + drawableBackHeight);

        AuthUIConfig config = new AuthUIConfig.Builder()
                .setLogBtnBackgroundDrawable(stateListDrawable)
                .setLogBtnTextColor(Color.parseColor(btnTextColor))
                .setNavColor(Color.parseColor(navBackColor))
                .setNavText(navText)
                .setNumberColor(Color.parseColor(phoneNumberColor))
                .setNumberSizeDp(phoneNumberSize)
                .setNavReturnImgDrawable(drawableBack)
                .setLogoImgDrawable(loadAssetDrawable(logoImageAssetPath))
                .setAppPrivacyOne("《用户协议》", licenseUrl)
                .setAppPrivacyTwo("《隐私政策》", privacyUrl)
                .setNavReturnImgWidth(drawableBackWidth)
                .setNavReturnImgHeight(drawableBackHeight)
                .setStatusBarColor(Color.BLACK)
                .setWebViewStatusBarColor(Color.BLACK)
                .setWebNavTextColor(Color.BLACK)
                .setWebNavColor(Color.parseColor(navBackColor))
                .setWebNavReturnImgDrawable(drawableBack)
                .setSloganText(slogan)
                .setSloganTextColor(Color.parseColor(sloganColor))
                .setSloganTextSizeDp(sloganSize)
                .create();
        authHelper.setAuthUIConfig(config);
    }

    //一键登录预取号
    public void accelerateLoginPage(int timeOut) {
        // The pre-fetch outcome is only logged; nothing is sent back to Flutter.
        PreLoginResultListener preLoginListener = new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Log.e(TAG, "预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.e(TAG, "预取号失败：" + ", " + ret);
            }
        };
        authHelper.accelerateLoginPage(timeOut, preLoginListener);
    }

    //一键登录获取token
    public void getLoginToken(int timeOut) {
        // The token is not returned here; it arrives later through the listener set with
        // setAuthListener.
        authHelper.getLoginToken(pluginBinding.getApplicationContext(), timeOut);
    }

    //返回token给Flutter并关闭授权页
    public void getResultWithToken(String token) {
        // Answers the Result stored by the login call, then closes the auth page.
        result.success(token);
        authHelper.quitLoginPage();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("init")) {
            String secret = call.argument("secret");
            sdkInit(secret);
            // Replies without waiting for the environment check, whose outcome reaches
            // envAvailable later through the listener.
            result.success(null);
        } else if (call.method.equals("setUIConfig")) {
            //[String]
            String btnEnableColor = call.argument("btnEnabledColor");
            //[String]
            String btnDisableColor = call.argument("btnDisabledColor");
            //[String]
            String btnTextColor = call.argument("btnTextColor");
            //[String]
            String navBackColor = call.argument("navColor");
            //[String]
            String navText = call.argument("navText");
            //[String]
            String phoneNumberColor = call.argument("numberColor");
            //[int]
            int phoneNumberSize = call.argument("numberSize");
            //[String]
            String logoImageAssetPath = call.argument("logoFile");
            //[String]
            String navBackImageAssetPath = call.argument("btnBackFile");
            //[String]
            String licenseUrl = call.argument("licenseUrl");
            //[String]
            String privacyUrl = call.argument("privacyUrl");
            //[String]
            String slogan = call.argument("slogan");
            //[String]
            String sloganColor = call.argument("sloganColor");
            //[Integer]
            int sloganSize = call.argument("sloganSize");
            applyUIConfig(btnEnableColor, btnDisableColor, btnTextColor, navBackColor, navText, phoneNumberColor, phoneNumberSize, logoImageAssetPath, navBackImageAssetPath, licenseUrl, privacyUrl, slogan, sloganColor, sloganSize);
            result.success(null);
        } else if (call.method.equals("login")) {
            // Stored so the asynchronous token callbacks can reply later; setUIConfig and init
            // calls in between answer their own Result instead.
            this.result = result;
            startLogin();
        } else {
            result.notImplemented();
        }
    }

    public void sdkInit(String secret) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    Log.i(TAG, "checkEnvAvailable：" + s);
                    TokenRet ret = TokenRet.fromJson(s);
                    // Only this code starts the pre-fetch; other success codes are only logged.
                    if ("600024".equals(ret.getCode())) {
                        accelerateLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Read by startLogin, which is how a failed check becomes an error for a later
                // login call.
                envAvailable = false;
                Log.e(TAG, "checkEnvAvailable：" + s);
                // Not wrapped in try, unlike the other callbacks, so a parse exception ends this
                // callback before errorMessage is set.
                TokenRet tokenRet = TokenRet.fromJson(s);
                errorMessage = tokenRet.getMsg();
            }
        };
        // The listener passed here receives the result of checkEnvAvailable, called last below.
        authHelper = PhoneNumberAuthHelper.getInstance(pluginBinding.getApplicationContext(), tokenListener);
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                Log.d(TAG, "OnClick,code:" + code);
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(secret);
        authHelper.checkEnvAvailable(2);
    }

    public void showLoadingDialog(String message) {
        // Created once and reused; each later call only changes the message and shows the same
        // dialog again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(pluginBinding.getApplicationContext());
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the channel handler is removed; the SDK helper and its listeners stay as they are.
        channel.setMethodCallHandler(null);
    }
}
