/*
 * Checks Application's key-value store, its device id and its storage paths under Robolectric.
 * setUp takes the instance and nulls the static deviceId cache by reflection, so getDeviceId_2
 * must work the id out again. Calling setUp again inside a test acts like a restart that keeps
 * stored values but loses the cache.
 */
package com.melvezo.wargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Application.getInstance();
        // The device id is cached in a static field that outlives one test.
        Field cached = Application.class.getDeclaredField("deviceId");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void launchKeepsFirstTimeAndShowsTheUnityPlayer() {
        // first_time is already set when the test starts; after writing 5, a second onCreate must
        // leave it alone.
        assertTrue(app.getLong("first_time") > 0);
        app.setLong("first_time", 5);
        app.onCreate();
        assertEquals(5, app.getLong("first_time"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void storeKeepsEachTypeAndGivesDefaultsForMissingKeys() {
        assertEquals("", app.getString("missing"));
        assertEquals(0, app.getLong("missing"));
        assertEquals(0, app.getInt("missing"));
        assertFalse(app.getBoolean("missing"));

        // A null string reads back as the empty default, like a key never written.
        app.setString("s", null);
        assertEquals("", app.getString("s"));
        app.setString("s", "v");
        app.setLong("l", 1L << 40);
        app.setInt("i", 3);
        app.setBoolean("b", true);
        assertEquals("v", app.getString("s"));
        assertEquals(1L << 40, app.getLong("l"));
        assertEquals(3, app.getInt("i"));
        assertTrue(app.getBoolean("b"));

        // removeString removes a key of any type, not only strings, and leaves other keys alone;
        // clearString then wipes every type.
        app.removeString("l");
        assertEquals(0, app.getLong("l"));
        assertEquals("v", app.getString("s"));
        app.clearString();
        assertEquals("", app.getString("s"));
        assertFalse(app.getBoolean("b"));
    }

    @Test
    public void deviceIdComesFromAndroidIdAndIsKept() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        int hash = "abc123".hashCode();
        // The ANDROID_ID's hash forms the high 64 bits and that hash shifted left 32 forms the low
        // 64, written as 32 hex digits without dashes; the same id is also stored under app_imei.
        String expected = new UUID(hash, (long) hash << 32).toString().replace("-", "");
        assertEquals(expected, Application.getDeviceId_2());
        assertEquals(expected, app.getString("app_imei"));
    }

    @Test
    public void deviceIdIsRandomWithoutAndroidIdAndSurvivesARestart() throws Exception {
        String id = Application.getDeviceId_2();
        // Without an ANDROID_ID the id is 32 random lowercase hex digits, kept across a cache
        // reset but not across clearString.
        assertTrue(id.matches("[0-9a-f]{32}"));
        setUp();
        assertEquals(id, Application.getDeviceId_2());
        app.clearString();
        setUp();
        assertNotEquals(id, Application.getDeviceId_2());
    }

    @Test
    public void storagePathsAreUnderExternalStorage() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root + "/Download", app.getDownPath());
        assertEquals(root + "/lStick", app.getSavePath());
    }
}
