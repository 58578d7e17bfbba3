package com.melvezo.wargame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and plays the Unity engine's part: each line of the file named
 * by -Dmessages is one engine message, handed to MainActivity.u3dCall in turn. Prints the app's
 * log, each activity it started (for a chooser, the intent it offers), and whether the rate
 * dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String message : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (message.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + message);
            try {
                activity.u3dCall(message);
            } catch (RuntimeException e) {
                System.out.println("  failed: " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                Intent offered = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                if (offered != null) {
                    System.out.println("  started a chooser that offers:");
                    started = offered;
                }
                System.out.println("  started: action=" + started.getAction() + " data=" + started.getDataString()
                        + " package=" + started.getPackage() + " text=" + started.getStringExtra(Intent.EXTRA_TEXT));
            }
            System.out.println("  rate dialog showing: " + (activity.rateDialog != null && activity.rateDialog.isShowing()));
        }
    }
}
