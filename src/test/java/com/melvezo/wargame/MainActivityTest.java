/*
 * Drives MainActivity under Robolectric by feeding u3dCall the JSON messages the engine would
 * send, each with a "type" and usually a "content" object. Each test then checks what came out:
 * the next activity started, as recorded by the shadow activity, or the last line
 * UnityPlayer.UnitySendMessage logged under the UnityPlayer tag. The rate tests move the stored
 * first_time and rateing_last_time timestamps to control when the rate dialog shows.
 */
package com.melvezo.wargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PACKAGE = "world.war.game.zombie.wave";
    private MainActivity activity;
    private Application app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = Application.getInstance();
    }

    private Intent next() {
        // Each call pops one started intent, so a second call sees the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last message the engine stand-in received, split into object, method and message. */
    private String[] lastEngineMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        // Splitting with a limit of 3 cuts only at the first two spaces, so the message part may
        // itself contain spaces, as JSON does.
        return logs.get(logs.size() - 1).msg.split(" ", 3);
    }

    @Test
    public void shareOffersTheStoreLinkToAnyApp() {
        activity.u3dCall("{\"type\":\"share\",\"content\":{}}");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // With no package set on the inner send intent, any app that handles text/plain can take
        // it.
        assertNull(share.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE + "&hl=en",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendToAMissingPackageStartsNothing() {
        MainActivity.send(activity, "not.installed", "text");
        assertNull(next());
        // The failure is logged at error level under the game tag rather than thrown.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("game").get(0).type);
    }

    @Test
    public void imeiGoesToUIRoot() {
        // call_class is given as C, yet the reply must go to the UIRoot object, with the method
        // named by call_method and the device id as the message.
        activity.u3dCall("{\"type\":\"imei\",\"content\":{\"call_class\":\"C\",\"call_method\":\"onImei\"}}");
        String[] message = lastEngineMessage();
        assertEquals("UIRoot", message[0]);
        assertEquals("onImei", message[1]);
        assertEquals(Application.getDeviceId_2(), message[2]);
    }

    @Test
    public void marketOpensThisAppInThePlayStore() {
        activity.u3dCall("{\"type\":\"market\",\"content\":{}}");
        Intent market = next();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        // An empty package name must start nothing.
        MainActivity.launchAppDetail(activity, "");
        assertNull(next());
    }

    @Test
    public void openUrlViewsTheUrl() {
        activity.u3dCall("{\"type\":\"open_url\",\"content\":{\"url\":\"https://example.com/a\"}}");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
    }

    @Test
    public void eventAndAdEndWithoutStartingAnything() {
        activity.u3dCall("{\"type\":\"event\",\"content\":{\"contentType\":\"t\",\"content\":\"c\",\"eventName\":\"e\"}}");
        activity.u3dCall("{\"type\":\"ad\",\"content\":{\"adType\":\"admob\",\"award\":\"true\"}}");
        assertNull(next());
        // event and ad messages must leave no activity started and no rate dialog.
        assertNull(activity.rateDialog);
    }

    @Test
    public void u3dJsonSendsTypeAndContent() {
        JSONObject content = new JSONObject();
        content.put("n", 1);
        activity.u3dJson("Obj", "onJson", "score", content);
        String[] message = lastEngineMessage();
        assertEquals("Obj", message[0]);
        assertEquals("onJson", message[1]);
        // The third part is JSON holding the type string and the content object.
        JSONObject sent = JSONObject.parseObject(message[2]);
        assertEquals("score", sent.getString("type"));
        assertEquals(1, sent.getJSONObject("content").getIntValue("n"));
    }

    private void rate() {
        activity.u3dCall("{\"type\":\"rate\"}");
    }

    @Test
    public void rateWaitsSevenMinutesThenShowsOneDialog() {
        rate();
        assertNull(activity.rateDialog);

        // Back-dating first_time by 8 minutes, past the seven-minute wait, lets the next rate show
        // the dialog; a repeated rate keeps the same dialog instead of opening another.
        app.setLong("first_time", System.currentTimeMillis() - 8 * 60 * 1000);
        rate();
        AlertDialog dialog = activity.rateDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.rating_bar_btn).isShown());
        assertTrue(dialog.findViewById(R.id.rating_close_btn).isShown());
        rate();
        assertSame(dialog, activity.rateDialog);
    }

    @Test
    public void closeSnoozesTheDialogForTwentyHours() {
        app.setLong("first_time", System.currentTimeMillis() - 8 * 60 * 1000);
        rate();
        long before = System.currentTimeMillis();
        activity.rateDialog.findViewById(R.id.rating_close_btn).performClick();
        // Idling the main looper lets queued main-thread work from the click run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.rateDialog);
        long snooze = app.getLong("rateing_last_time") - before;
        // Close stores rateing_last_time as about now plus 20 hours (72,000,000 ms); the
        // one-minute margin allows for time passing during the test.
        assertTrue(snooze >= 20 * 60 * 60 * 1000L && snooze < 20 * 60 * 60 * 1000L + 60000);
        rate();
        assertNull(activity.rateDialog);

        // Putting rateing_last_time just in the past ends the snooze, so the dialog shows again.
        app.setLong("rateing_last_time", System.currentTimeMillis() - 1);
        rate();
        assertTrue(activity.rateDialog.isShowing());
    }

    @Test
    public void rateButtonOpensTheStoreAndEndsThePrompt() {
        app.setLong("first_time", System.currentTimeMillis() - 8 * 60 * 1000);
        rate();
        activity.rateDialog.findViewById(R.id.rating_bar_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.rateDialog);
        assertEquals("market://details?id=" + PACKAGE, next().getDataString());
        // rateing_to records that the store was opened, and the following rate shows no dialog.
        assertTrue(app.getBoolean("rateing_to"));
        rate();
        assertNull(activity.rateDialog);
    }
}
