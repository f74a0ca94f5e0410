/*
 * Robolectric tests that drive MainActivity through the stub Egret engine and stub QuickGame SDK,
 * and judge it by what the stubs log. Each stub logs its calls under its own tag, and the helpers
 * here turn those ShadowLog entries into searchable text or call counts. Every test starts from a
 * fresh activity built by start(). It then plays the game page's side through engine.callFromGame,
 * or calls activity methods directly, and checks the content view's children or the logged calls.
 * The overlay indexes assume the engine's root layout at 0, the splash image at 1 and the loading
 * text at 2.
 */
package com.mibelia.fobles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The first five fields reappear as the order and the next five as the role in the pay log
     * that unpaidPaymentTellsGameItFailed checks: Gems, o1, x, g1, 6.99, then 12, 35, Ann, S1, 0.
     */
    private static final String PAY = "Gems|o1|x|g1|6.99|0|12|35|Ann|S1|0";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EgretNativeAndroid engine;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity's nativeAndroid field is read by reflection. Through this stub instance the
        // tests call the interfaces the activity registered and reach the root layout.
        engine = ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /**
     * Joins every message logged under the tag, in order, with newlines, so contains, endsWith and
     * regex checks can span several calls.
     */
    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static String sdk() {
        return log("QuickGameManager");
    }

    private static String sent() {
        return log("EgretNativeAndroid");
    }

    private static long sdkCalls(String call) {
        // The prefix is the call name plus " [", as the stub logs a name, a space, then
        // Arrays.deepToString of the values. So "login [" counts login calls but not "logout [" or
        // "logSignUpEvent [".
        return ShadowLog.getLogsForTag("QuickGameManager").stream().filter(l -> l.msg.startsWith(call + " [")).count();
    }

    private View overlay(int index) {
        // Children of android.R.id.content, in the order they were added.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    @Test
    public void startShowsSplashAndLoadingOverEngineAndInitsSdk() {
        assertEquals(engine.getRootFrameLayout(), overlay(0));
        assertEquals(R.drawable.start_screen1, shadowOf(((ImageView) overlay(1)).getDrawable()).getCreatedFromResId());
        TextView text = (TextView) overlay(2);
        assertEquals("loading", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // The stub's initialize logs the URL it is handed.
        assertTrue(sent().contains("initialize https://cdn.example/game/index.html?ptgame=game"));
        assertTrue(sdk().contains("init [YOUR_PRODUCT_CODE]"));
        // Comes from the activity's own log after the stub init answers onInitFinished(true) at
        // once.
        assertTrue(log("MainActivity").contains("SDK初始化成功"));
        assertTrue(sdk().contains("setAnalyticsEnable [false]"));
    }

    @Test
    public void loadingTextAddsADotEachSecond() {
        for (String expected : new String[] {"loading.", "loading..", "loading...", "loading."}) {
            // idleFor advances the paused main looper's clock and runs posted tasks that fall due.
            // The dots grow one per second up to three, then wrap back to one: ".", "..", "...",
            // ".".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(expected, ((TextView) overlay(2)).getText().toString());
        }
    }

    @Test
    public void gameLoadedHidesSplashAndEndsLoginOnReturn() {
        engine.callFromGame("sendToNative_loading", "");
        assertEquals(View.GONE, overlay(1).getVisibility());
        // Leaving and returning after the page's loading message calls login no more; compare
        // returnBeforeLoginLogsInUntilLoggedIn, where the same return before it calls login once.
        controller.pause().stop().start();
        assertEquals(0, sdkCalls("login"));
    }

    @Test
    public void loginSendsUserToGameAndLogsSignUp() {
        engine.callFromGame("sendToNative_login", "");
        assertEquals(View.GONE, overlay(2).getVisibility());
        assertEquals(View.GONE, overlay(1).getVisibility());
        // The message is 1|uid|displayUid|token followed by two nulls, which come from the stub's
        // getFBUid and getGoogleUid. (?s) lets the dots span the newlines between log entries.
        assertTrue(sent().matches("(?s).*sendToJS_login 1\\|[^|]+\\|[^|]+\\|[^|]+\\|null\\|null.*"));
        assertTrue(sdk().contains("showFloatView"));
        // The type is Guest because the stub login gives openType "0" and guest true.
        assertTrue(sdk().contains("logCustomEvent [Guest, Bundle"));
        assertTrue(sdk().contains("logSignUpEvent [Guest]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A next scheduled time of zero means nothing is queued, so the loading timer stops
        // posting itself after login.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void loginTypeFollowsOpenTypeAndOtherStateCodesLogInAgain() {
        // The stub keeps the callback that init was given; calling it directly feeds login results
        // the stub login never makes.
        QuickGameManager.SDKCallback callback = ReflectionHelpers.getField(QuickGameManager.getInstance(), "callback");
        // openType "6" with guest true is reported as Facebook, and "8" with guest false as
        // Google.
        callback.onLoginFinished(new QGUserData("u", "d", "t", "6", true), new QGUserHolder(1));
        callback.onLoginFinished(new QGUserData("u", "d", "t", "8", false), new QGUserHolder(1));
        // The trailing newline proves the Facebook entry ends there and another entry follows it.
        assertTrue(sdk().contains("logSignUpEvent [Facebook]\n"));
        assertTrue(sdk().contains("logSignUpEvent [Google]"));
        // State code 0 with no user makes the activity call login again. That login succeeds with
        // state 1, so the count stops at one.
        callback.onLoginFinished(null, new QGUserHolder(0));
        assertEquals(1, sdkCalls("login"));
    }

    @Test
    public void logoutFromGameOrCallTellsGame() {
        engine.callFromGame("sendToNative_loginout", "");
        // Both paths call the SDK's logout. The stub's onLogout then makes the activity send
        // sendToJS_login_out 1 each time.
        activity.callLogout();
        assertEquals(2, sdkCalls("logout"));
        assertTrue(sent().endsWith("sendToJS_login_out 1\nsendToJS_login_out 1"));
    }

    @Test
    public void newRoleReportsAndBeginsTutorial() {
        // The message holds id|level|name|server|vip|flag. Flag 1 reports a new role and begins
        // the tutorial.
        engine.callFromGame("sendToNative_setData", "12|35|Ann|S1|0|1");
        assertTrue(sdk().contains("updateRoleInfo [true, role{id=12, level=35, name=Ann, server=S1, vip=0}]"));
        assertTrue(sdk().contains("logBeginTutorialEvent"));
    }

    @Test
    public void roleUpdatesLogLevelOnFlagTwoAndShortMessagesAreDropped() {
        // Flag 2 updates the role and logs a level event; flag 3 only updates it. The three-field
        // message below has no flag and is dropped whole, so the counts are 2 updates and 1 level
        // event.
        engine.callFromGame("sendToNative_setData", "12|36|Ann|S1|0|2");
        engine.callFromGame("sendToNative_setData", "12|37|Ann|S1|0|3");
        engine.callFromGame("sendToNative_setData", "12|38|Ann");
        assertTrue(sdk().contains("updateRoleInfo [false, role{id=12, level=36"));
        assertTrue(sdk().contains("updateRoleInfo [false, role{id=12, level=37"));
        assertEquals(2, sdkCalls("updateRoleInfo"));
        assertEquals(1, sdkCalls("logLevelEvent"));
        assertTrue(sdk().contains("logLevelEvent [Ann, 36]"));
        assertEquals(0, sdkCalls("logBeginTutorialEvent"));
    }

    @Test
    public void unpaidPaymentTellsGameItFailed() {
        // The stub pay always answers onPayFailed, which the activity passes to the game as a
        // failure message.
        engine.callFromGame("sendToNative_pay", PAY);
        assertTrue(sdk().contains("pay [order{subject=Gems, orderId=o1, extras=x, goodsId=g1, amount=6.99}, "
                + "role{id=12, level=35, name=Ann, server=S1, vip=0}]"));
        assertTrue(sent().endsWith("sendToJS_message 支付失败"));
        assertTrue(log("MainActivity").contains("支付失败信息 errorMessage:payment not made"));
    }

    @Test
    public void paidAndCancelledPaymentsTellGame() {
        // Replacing sdkInstance lets this pay report success and then cancel. Each callback
        // becomes its own message to the game.
        activity.sdkInstance = new QuickGameManager() {
            @Override
            public void pay(Activity a, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback callback) {
                callback.onPaySuccess(null, null, "o1");
                callback.onPayCancel(null, null, "o1");
            }
        };
        engine.callFromGame("sendToNative_pay", PAY);
        assertTrue(sent().endsWith("sendToJS_message 支付成功\nsendToJS_message 取消支付"));
    }

    @Test
    public void tutorialEndIsLogged() {
        engine.callFromGame("sendToNative_newhandend", "");
        assertTrue(sdk().contains("logCompleteTutorialEvent"));
    }

    @Test
    public void shareFromGameOrCallReachesSdk() {
        engine.callFromGame("sendToNative_share", "a|b");
        // Without arguments the share uses the literal values serverId and roleId, as the
        // assertion below shows.
        activity.callFacebookShare();
        assertTrue(sdk().contains("callFacebookShare [a, b]"));
        assertTrue(sdk().contains("callFacebookShare [serverId, roleId]"));
    }

    @Test
    public void returnBeforeLoginLogsInUntilLoggedIn() {
        // The first return before login calls login once. The stub signs in at once, so the second
        // return calls it no more.
        controller.pause().stop().start();
        assertEquals(1, sdkCalls("login"));
        controller.stop().start();
        assertEquals(1, sdkCalls("login"));
    }

    @Test
    public void backKeyExitsGameAndFinishes() {
        // A full back press needs both the down and the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(sent().contains("exitGame"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userCentreOpens() {
        activity.callUserCenter(null);
        assertTrue(sdk().contains("enterUserCenter [" + activity + "]"));
    }

    @Test
    public void closeFinishes() {
        activity.closeApp(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkSeesLifecycleAndResults() {
        // setup already gave onCreate, onStart and onResume; pause and stop add onPause and
        // onStop, so each is seen exactly once.
        controller.pause().stop();
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop"}) {
            assertEquals(call, 1, sdkCalls(call));
        }
        assertTrue(sdk().contains("onStop [" + activity + "]"));
        assertTrue(sdk().contains("onActivityResult [1, 2, null]"));
        assertTrue(sdk().contains("onRequestPermissionsResult [3, [p], [0]]"));
    }
}
