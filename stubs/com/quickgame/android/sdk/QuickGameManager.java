/*
 * Stand-in for the QuickGame publishing SDK: it reaches no sign-in, billing or analytics service.
 * Login signs in a new guest, pay answers unpaid, and every call and analytics event is logged
 * with its values.
 */
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static final QuickGameManager instance = new QuickGameManager();
    private final FirebaseManager firebaseManager = new FirebaseManager();
    private SDKCallback callback;

    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onLoginFinished(QGUserData data, QGUserHolder holder);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String callBackUrl, String returnData, String orderId);

        void onPayFailed(String callBackUrl, String returnData, String errorMessage);

        void onPayCancel(String callBackUrl, String returnData, String orderId);
    }

    /** The analytics manager: logs each event with its values. */
    public static class FirebaseManager {
        public void setAnalyticsEnable(boolean enable) {
            log("setAnalyticsEnable", enable);
        }

        public void logBeginTutorialEvent() {
            log("logBeginTutorialEvent");
        }

        public void logCompleteTutorialEvent() {
            log("logCompleteTutorialEvent");
        }

        public void logLevelEvent(String name, int level) {
            log("logLevelEvent", name, level);
        }

        public void logCustomEvent(String type, Bundle bundle) {
            log("logCustomEvent", type, bundle);
        }

        public void logSignUpEvent(String type) {
            log("logSignUpEvent", type);
        }
    }

    private static void log(String call, Object... values) {
        Log.i(TAG, call + " " + Arrays.deepToString(values));
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    public FirebaseManager getFirebaseManager(Context context) {
        return firebaseManager;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        this.callback = callback;
        log("init", productCode);
        // Reports success inside the call, for any product code, where the SDK's init answers only
        // after its own setup.
        callback.onInitFinished(true);
    }

    /** Signs in a new guest. */
    public void login(Activity activity) {
        log("login", activity);
        String uid = UUID.randomUUID().toString();
        // Each call makes a fresh guest: for example, a uid beginning 3f2a9c1e-… gives display uid
        // G3f2a9c1e, with a separate random token, open type "0" and guest set.
        QGUserData user = new QGUserData(uid, "G" + uid.substring(0, 8), UUID.randomUUID().toString(), "0", true);
        callback.onLoginFinished(user, new QGUserHolder(1));
    }

    public void logout(Activity activity) {
        log("logout", activity);
        callback.onLogout();
    }

    /** A billing stand-in: never paid. */
    public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback callback) {
        log("pay", order, role);
        // Always takes the failure path, with a null URL and null return data, so onPaySuccess and
        // onPayCancel are never called.
        callback.onPayFailed(null, null, "payment not made: the stand-in has no billing service");
    }

    public void updateRoleInfo(boolean isNew, QGRoleInfo role) {
        log("updateRoleInfo", isNew, role);
    }

    public void callFacebookShare(Activity activity, String first, String second) {
        log("callFacebookShare", first, second);
    }

    public void enterUserCenter(Activity activity) {
        log("enterUserCenter", activity);
    }

    public void showFloatView(Activity activity) {
        log("showFloatView", activity);
    }

    public void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }
}
