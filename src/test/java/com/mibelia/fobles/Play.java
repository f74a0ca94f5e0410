/*
 * Replays a scripted session through a real MainActivity with no assertions; its effects show only
 * in the logs the stubs write.
 */
package com.mibelia.fobles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs MainActivity and plays the game page's part from the file named by -Dgame, one
 * call a line: the interface's name, a space, the message.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EgretNativeAndroid engine = ReflectionHelpers.getField(activity, "nativeAndroid");
        // The game property must name a readable file; if it is unset, getProperty gives null and
        // Paths.get throws NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("game")))) {
            if (line.isEmpty()) {
                continue;
            }
            // Limit 2 keeps spaces inside the message. For example, "sendToNative_setData
            // 12|35|Ann Lee|S1|0|1" splits into the name and "12|35|Ann Lee|S1|0|1". A line with
            // no space gives an empty message.
            String[] call = line.split(" ", 2);
            engine.callFromGame(call[0], call.length > 1 ? call[1] : "");
            // idle runs only the tasks due now without moving the clock, so timed work such as the
            // loading dots does not run between lines.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
