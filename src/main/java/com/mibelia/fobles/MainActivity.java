/*
 * Hosts a native runtime that loads the game page, covers it with a splash image and an animated
 * loading label, and bridges named JavaScript messages to the QuickGame SDK for login, logout,
 * role reports, payment, sharing and analytics. Startup runs onCreate, then startGame, then start.
 * The JS message "sendToNative_loading" hides the splash, and "sendToNative_login" hides the label
 * and starts SDK login. SDK callbacks answer through sendToJS_* interfaces. Lifecycle and result
 * callbacks are forwarded to the SDK instance, and islogin links onStop, onStart and gameStartEnd
 * so that login is retried if the app was backgrounded before the splash was dismissed.
 */
package com.mibelia.fobles;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    /**
     * Created in onCreate and used by every JS bridge and SDK callback to send messages back to
     * the page.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Assigned only after the runtime initializes, and the lifecycle forwards below call it
     * without a null check.
     */
    QuickGameManager sdkInstance;
    private final String TAG = "MainActivity";
    private TextView loadingText;
    private ActionBar.LayoutParams params;
    private ImageView image;

    private Handler mTimeHandler;
    /**
     * Dot counter for the loading label. It cycles 1, 2, 3 and then back to 0, and gameStartEndTxt
     * sets it to 100 to end the timer chain.
     */
    private int loadingct = 0;
    /**
     * Login phase: 0 before gameStartEnd runs, 1 once the activity has stopped during that phase
     * (onStart then retries login), and 2 after gameStartEnd.
     */
    private int islogin = 0;

    private String sdk_Product_Code = "YOUR_PRODUCT_CODE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);

        // Without GL ES support the activity closes before any view, bridge or SDK is set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        //以下为非必须设置项，如果你想显示FPS等统计信息，按如下设置：
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // The JS bridges are registered before initialize loads the game page.
        setExternalInterfaces();
        Log.d(TAG, "开始游戏");

        if (!nativeAndroid.initialize("https://cdn.example/game/index.html?ptgame=game")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The runtime's root layout becomes the content, and startGame stacks the splash and the
        // label on top of it.
        setContentView(nativeAndroid.getRootFrameLayout());
        startGame();

        // The SDK is initialized after the splash is on screen, and login results arrive through
        // SampleSDKCallback.
        SampleSDKCallback callback = new SampleSDKCallback();
        sdkInstance = QuickGameManager.getInstance();
        sdkInstance.init(this, sdk_Product_Code, callback);
        sdkInstance.onCreate(this);

        // Turns analytics collection off through the SDK's Firebase manager right after SDK init.
        QuickGameManager.getInstance().getFirebaseManager(this).setAnalyticsEnable(false);
    }

    public void startGame() {
        // With FILL gravity and CENTER_CROP, the splash stretches over the whole content area
        // while keeping its aspect ratio.
        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        //填满整个屏幕
        params.gravity = Gravity.FILL;
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.start_screen1);
        MainActivity.this.addContentView(image, params);

        //设置view布局参数
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //右下角对齐
        frameParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The label spans the full width at the bottom, with its text centered inside it.
        loadingText = new TextView(this);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setText("loading");
        loadingText.setTextColor(Color.WHITE);
        MainActivity.this.addContentView(loadingText, frameParams);
        start();
    }

    private void start() {
        // The no-argument Handler binds to the looper of the calling thread, here the UI thread of
        // onCreate, so handleMessage may update loadingText.
        mTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    loadingct = loadingct + 1;
                    // Reschedules only while the counter is below 10. Because the else branch
                    // resets it after 3, the chain keeps running until gameStartEndTxt pushes it
                    // past that limit.
                    if (loadingct < 10) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    Log.d(TAG, "加载中");

                    if (loadingct == 1) {
                        loadingText.setText("loading.");
                    } else if (loadingct == 2) {
                        loadingText.setText("loading..");
                    } else {
                        loadingText.setText("loading...");
                        // Reset so that the next tick shows one dot again.
                        loadingct = 0;
                    }
                }
            }
        };
        // The first tick fires one second after start.
        mTimeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Called from the login bridge. For example, with the counter at 100 the next tick makes it
     * 101, skips rescheduling, and the else branch resets it to 0 with no message queued, so the
     * animation stops.
     */
    public void gameStartEndTxt() {
        Log.d(TAG, "移除loading");
        loadingText.setVisibility(View.GONE);
        loadingct = 100;
        Log.d(TAG, "移除loading完毕");
    }

    /**
     * Called by the loading bridge and on login success. Setting islogin to 2 stops onStart from
     * retrying login.
     */
    public void gameStartEnd() {
        Log.d(TAG, "移除加载图");
        image.setVisibility(View.GONE);
        Log.d(TAG, "移除完毕");
        islogin = 2;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
        Log.e(TAG, "------------onStart");
        // Retries login only if the activity stopped before the splash was dismissed.
        if (islogin == 1) {
            sdkInstance.login(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInstance.onResume(this);
        Log.e(TAG, "------------onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
        Log.e(TAG, "------------onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
        Log.e(TAG, "------------------onStop");
        //登录完成前切到后台，回到前台时重新发起登录
        if (islogin == 0) {
            // Only 0 moves to 1, so a stop after gameStartEnd, with islogin at 2, never schedules
            // a retry.
            islogin = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeHandler != null) {
            // Drops any pending tick so that the handler does not run after the activity is
            // destroyed.
            mTimeHandler.removeMessages(0);
        }
    }

    public void callLogout() {
        sdkInstance.logout(this);
    }

    /**
     * The View parameter gives it the signature of a click handler.
     */
    public void closeApp(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the SDK after the default handling, in case its flows started activities.
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Asks the runtime to exit the game, and the key event still reaches the default
            // handling.
            nativeAndroid.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setExternalInterfaces() {
        // The message text is ignored, and only the splash is hidden.
        nativeAndroid.setExternalInterface("sendToNative_loading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                gameStartEnd();
            }
        });

        nativeAndroid.setExternalInterface("sendToNative_login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "SDK登录");
                gameStartEndTxt();
                // Login runs after the loading label is hidden, and the result arrives in
                // SampleSDKCallback.onLoginFinished.
                sdkInstance.login(MainActivity.this);
            }
        });

        nativeAndroid.setExternalInterface("sendToNative_loginout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "SDK退出");
                callLogout();
            }
        });

        nativeAndroid.setExternalInterface("sendToNative_setData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.d(TAG, "SDK上报角色信息");
                Log.d(TAG, message);
                // Expected format is roleId|level|name|server|vip|flag. The pipe is escaped
                // because split takes a regular expression.
                String[] str = message.split("\\|");
                // Fewer than six fields, or a non-numeric level when flag is "2", throws into the
                // empty catch, and any calls already made stay in effect.
                try {
                    QGRoleInfo qgRoleInfo = new QGRoleInfo();
                    qgRoleInfo.setRoleId(str[0]);
                    qgRoleInfo.setRoleLevel(str[1]);
                    qgRoleInfo.setRoleName(str[2]);
                    qgRoleInfo.setServerName(str[3]);
                    qgRoleInfo.setVipLevel(str[4]);
                    // Example "1001|5|Hero|S1|0|2": the flag is not "1", so updateRoleInfo gets
                    // false, and then the level event logs "Hero" with level 5.
                    if (str[5].equals("1")) {
                        sdkInstance.updateRoleInfo(true, qgRoleInfo);
                        QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logBeginTutorialEvent();
                    } else {
                        sdkInstance.updateRoleInfo(false, qgRoleInfo);
                    }
                    if (str[5].equals("2")) {
                        QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logLevelEvent(str[2], Integer.parseInt(str[1]));
                    }
                } catch (Exception e) {
                }

            }
        });

        nativeAndroid.setExternalInterface("sendToNative_pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "SDK支付");
                Log.d(TAG, message);
                // Expected format is
                // subject|productOrderId|extras|goodsId|amount|?|roleId|level|name|server|vip,
                // with index 5 not read. Fewer than eleven fields, or a non-numeric amount, throws
                // out of this callback because nothing catches it.
                String[] str = message.split("\\|");
                SamplePaymentCallback payCallback = new SamplePaymentCallback();
                QGOrderInfo orderInfo = new QGOrderInfo();
                orderInfo.setOrderSubject(str[0]);
                orderInfo.setProductOrderId(str[1]);
                orderInfo.setExtrasParams(str[2]);
                orderInfo.setGoodsId(str[3]);
                orderInfo.setAmount(Double.parseDouble(str[4]));
                QGRoleInfo roleInfo = new QGRoleInfo();
                roleInfo.setRoleId(str[6]);
                roleInfo.setRoleLevel(str[7]);
                roleInfo.setRoleName(str[8]);
                roleInfo.setServerName(str[9]);
                roleInfo.setVipLevel(str[10]);
                // The outcome comes back through SamplePaymentCallback, which forwards a text
                // message to the page.
                sdkInstance.pay(MainActivity.this, orderInfo, roleInfo, payCallback);
            }
        });


        //新手期结束
        nativeAndroid.setExternalInterface("sendToNative_newhandend", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "新手期结束");
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCompleteTutorialEvent();
            }
        });

        //分享
        nativeAndroid.setExternalInterface("sendToNative_share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "分享");
                String[] messages = message.split("\\|");
                // Passes the first two pipe-separated fields in the same positions that
                // callFacebookShare below uses for serverId and roleId.
                sdkInstance.callFacebookShare(MainActivity.this, messages[0], messages[1]);
            }
        });
    }

    public void callFacebookShare() {
        // Passes the literal strings "serverId" and "roleId".
        sdkInstance.callFacebookShare(this, "serverId", "roleId");
    }

    public void callUserCenter(View v) {
        sdkInstance.enterUserCenter(this);
    }


    /**
     * Each outcome sends one fixed text to the page through sendToJS_message, and only failures
     * also log the SDK's error message.
     */
    private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {

        @Override
        public void onPaySuccess(String callBackUrl, String returnData, String orderId) {
            nativeAndroid.callExternalInterface("sendToJS_message", "支付成功");

        }

        @Override
        public void onPayFailed(String callBackUrl, String returnData, String errorMessage) {
            nativeAndroid.callExternalInterface("sendToJS_message", "支付失败");
            Log.d(TAG, "支付失败信息 errorMessage:" + errorMessage);

        }

        @Override
        public void onPayCancel(String callBackUrl, String returnData, String orderId) {
            nativeAndroid.callExternalInterface("sendToJS_message", "取消支付");
        }
    }

    private class SampleSDKCallback implements QuickGameManager.SDKCallback {

        @Override
        public void onInitFinished(boolean success) {
            if (success) {
                Log.d(TAG, "SDK初始化成功");
            } else {
                Log.d(TAG, "SDK初始化失败");
            }
        }

        @Override
        public void onLoginFinished(QGUserData data, QGUserHolder holder) {
            // A state code of 1 counts as success. Any other code calls login again at once, so
            // login repeats until it succeeds.
            if (holder.getStateCode() == 1) {
                gameStartEnd();
                String uid = data.getUid();
                String displayuid = data.getdisplayUid();
                String token = data.getToken();
                String fbuid = data.getFBUid();
                String googleuid = data.getGoogleUid();
                Log.d(TAG, "登录成功" + "---uid:" + uid + "---displayuid:" + displayuid + "----fbuid:" + fbuid + "----googleuid:" + googleuid);

                // The page receives a leading "1", followed by uid, displayuid, token, fbuid and
                // googleuid, all joined by pipes.
                nativeAndroid.callExternalInterface("sendToJS_login", "1|" + uid + "|" + displayuid + "|" + token + "|" + fbuid + "|" + googleuid);
                sdkInstance.showFloatView(MainActivity.this);

                //这里传递的是登录方式。
                String openType = data.getOpenType();
                boolean isGuest = data.isGuest();
                // Defaults to an empty string when nothing matches. Later checks override earlier
                // ones, so a guest whose openType is "6" is labelled "Facebook".
                String logintype = "";
                if (isGuest) {
                    logintype = "Guest";
                }
                if (openType.equals("6")) {
                    logintype = "Facebook";
                }
                if (openType.equals("8")) {
                    logintype = "Google";
                }
                Bundle bundle = new Bundle();
                // Concatenating with "" turns a null uid into the text "null".
                bundle.putString("uid", "" + uid);
                bundle.putString("displayuid", displayuid);
                bundle.putString("fbuid", fbuid);
                bundle.putString("googleuid", googleuid);
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent(logintype, bundle);
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logSignUpEvent(logintype);

            } else {
                Log.d(TAG, "登录失败，重新发起登录1");
                sdkInstance.login(MainActivity.this);
            }
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "SDK退出登录");
            // Tells the page that logout finished, sending "1".
            nativeAndroid.callExternalInterface("sendToJS_login_out", "1");
        }
    }
}
