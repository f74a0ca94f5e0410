/*
 * Stand-in for the Egret native runtime: it renders nothing and loads no page. It keeps the
 * interfaces the activity registers, logs the URL, what the game page is sent and exitGame, and
 * plays the page's side with callFromGame.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    /**
     * None of these settings is read by this stub, while the Egret runtime applies them when it
     * starts the game.
     */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Draws nothing, so it needs no OpenGL ES. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url);
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /** What the game page is sent. */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + " " + message);
    }

    public void exitGame() {
        Log.i(TAG, "exitGame");
    }

    /** The game page's side: calls the interface registered under this name. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }
}
