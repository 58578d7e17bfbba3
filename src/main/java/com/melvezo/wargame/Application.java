/*
 * Holds the process-wide app instance and wraps one private SharedPreferences file named "SP"
 * behind typed getters and setters that catch exceptions and fall back to empty, zero or false.
 * onCreate publishes the instance through getInstance and records the first-launch time that
 * MainActivity's rating prompt measures against, so the static accessors return null until it has
 * run. getDeviceId_2 builds a device identifier once, caches it in a static field and stores it in
 * the same preferences file so later launches reuse it.
 */
package com.melvezo.wargame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class Application extends android.app.Application {
	public static String APPID = "1003";
    public static boolean DEBUG = true;
    public String httpUrlBack = "http://203.0.113.10/";
    public String httpUrl = "http://video.example/";
    /**
     * Set in onCreate. getDeviceId_2 also reads it directly to get a content resolver.
     */
    private static Application context; // Application context
    public static Application getInstance() {
        return Application.context;
    }
    public String getHttpUrl() {
        return httpUrl;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Application.context = this;
        // getLong returns 0 for a missing key, so the timestamp is written only on first launch or
        // after clearString wipes the file. Later launches keep the original value.
        long first_time = getInstance().getLong("first_time");
        if(first_time<=0){
            getInstance().setLong("first_time",System.currentTimeMillis());
        }
    }
    /**
     * 下载文件的存放路径
     */
    public String getDownPath() {
        // Both paths hang off the external storage root, e.g. a root of /sdcard gives
        // /sdcard/Download. Nothing here creates the directory.
        File rootFile = Environment.getExternalStorageDirectory();
        return rootFile.getAbsolutePath() + "/Download";
    }
    public String getSavePath() {
        File rootFile = Environment.getExternalStorageDirectory();
        return rootFile.getAbsolutePath() + "/lStick";
    }
    public String getString(String key) {
        // Missing keys read as the empty string. null comes back only if the read throws, e.g.
        // when the key holds a value of another type.
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            return sp.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void setString(String key, String value) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        // A null value is stored as the empty string, which getString cannot tell apart from a
        // missing key.
        if (value == null) {
            value = "";
        }
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit() writes synchronously on the calling thread, so each setter blocks until the
            // file is written. Its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setLong(String key, long value) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public long getLong(String key) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            // Missing keys and type mismatches both read as 0, so callers cannot tell a stored 0
            // from an absent key.
            return sp.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public void setInt(String key, int value) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int getInt(String key) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            return sp.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Unlike the setters, removeString and clearString have no try/catch, so any exception reaches
     * the caller.
     */
    public void removeString(String key) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }
    public void setBoolean(String key, boolean value) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean getBoolean(String key) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        try {
            return sp.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Wipes every key in "SP", including first_time and the stored device id. The static deviceId
     * cache keeps its value until the process ends.
     */
    public void clearString() {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Preference key under which getDeviceId_2 persists the id it generates.
     */
    static String DEVICE_ID_KEY = "app_imei";
    private static String deviceId;
    /**
     * 获取设备号
     *
     * @return 返回设备号
     */
    public static String getDeviceId_2() {
        try {
            // Lookup order is the in-memory cache, then the stored preference, then a freshly
            // derived value that is written back.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            if (!TextUtils.isEmpty(Application.getInstance().getString(DEVICE_ID_KEY))) {
                deviceId = Application.getInstance().getString(DEVICE_ID_KEY);
                return deviceId;
            }
            // An empty ANDROID_ID, or one equal to the single excluded literal, falls back to a
            // random UUID instead.
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !TextUtils.equals(androidId, "9774d56d682e549c")) {
                // Both UUID halves come from one 32-bit hashCode: the high half is the hash
                // widened to long, the low half the hash shifted into the top 32 bits. The same
                // ANDROID_ID therefore always yields the same id; hash 1 gives
                // 00000000-0000-0001-0000-000100000000.
                deviceId = new UUID(androidId.hashCode(), ((long) androidId.hashCode() << 32)).toString();
            } else {
                deviceId = UUID.randomUUID().toString();
            }
            // Removing the dashes leaves 32 hex characters.
            deviceId = deviceId.replace("-", "");
            Application.getInstance().setString(DEVICE_ID_KEY, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything threw before an id was assigned, this returns the previous static value,
        // which may still be null.
        return deviceId;
    }
}
