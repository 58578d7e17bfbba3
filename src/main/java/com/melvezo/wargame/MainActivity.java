/*
 * Unity game activity that receives JSON commands from the Unity side through u3dCall and turns
 * them into Android actions: sharing a store link, returning the device id, opening the store page
 * or a URL, and offering a rating prompt. Replies to Unity go through
 * UnityPlayer.UnitySendMessage. The rating prompt depends on three values in Application's
 * preferences: the first-launch time, a flag set once the user goes to the store, and a snooze
 * deadline written when the dialog is closed. The rateDialog field allows at most one rate dialog
 * at a time and is cleared on dismissal.
 */
package com.melvezo.wargame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvezo.wargame.util.AppUtils;
import com.melvezo.wargame.util.RandomUtil;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Targets the share at one package only. When isContainPackName reports it absent, the method
     * logs and returns without starting anything. NEW_TASK lets a non-activity context start the
     * activity.
     */
    public static void send(Context mContext, String packName, String content) {
        if (!isContainPackName(mContext, packName)) {
            Log.e("game","nopkg");
            return;
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, content);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setPackage(packName);
        mContext.startActivity(share);
    }
    /**
     * True only when the package manager knows the package. NameNotFoundException is caught and
     * reported as false.
     */
    synchronized public static boolean isContainPackName(Context mContext, String packName){
        PackageManager mPackageManager = mContext.getPackageManager();
        try {
            PackageInfo packinfo = mPackageManager.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            return packinfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * u3d请求native
     */
    public void u3dCall(String obj){
        Log.e("test","u3d u3dCall " +obj);
        // Expects a JSON object with a "type" string, and every type except rate reads a "content"
        // object. Malformed text makes parseObject throw out of this method.
        JSONObject jsonObject = JSONObject.parseObject(obj);
        String type = jsonObject.getString("type");
        if("share".equals(type)){
            JSONObject content = jsonObject.getJSONObject("content");
            String packageName = AppUtils.getPackageName(this);
            // Offers this app's store link to any app the user picks.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName+"&hl=en");
            share.setType("text/plain");
            // A chooser with a null title lets the user pick any app, unlike the static send,
            // which targets a single package.
            startActivity(Intent.createChooser(share, null));
        }else if("imei".equals(type)){
            JSONObject content = jsonObject.getJSONObject("content");
            // The reply calls the method named by content.call_method on the Unity GameObject
            // "UIRoot", passing the raw id string.
            String imei = Application.getDeviceId_2();
            String call_class = content.getString("call_class");
            String call_method = content.getString("call_method");
            JSONObject message= new JSONObject();
            message.put("imei",""+imei);
            Log.e("test","u3d imei " +imei +" "+call_class +" "+call_method);
            UnityPlayer.UnitySendMessage("UIRoot", call_method, imei);
        }else if("market".equals(type)){
            JSONObject content = jsonObject.getJSONObject("content");
            launchAppDetail(this,AppUtils.getPackageName(this));
        }else if("open_url".equals(type)){
            JSONObject content = jsonObject.getJSONObject("content");
            // Opened with a plain VIEW intent. If no app handles the URI, startActivity throws,
            // and nothing here catches it.
            String url = content.getString("url");
            Intent mIntent = new Intent();
            mIntent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            mIntent.setData(content_url);
            startActivity(mIntent);
        }else if("event".equals(type)){
            JSONObject content = jsonObject.getJSONObject("content");
            String contentType = content.getString("contentType");
            String eventContent = content.getString("content");
            String eventName = content.getString("eventName");
        }else if("ad".equals(type)){
            JSONObject content = jsonObject.getJSONObject("content");
            String adType = content.getString("adType");
            String award = content.getString("award");
            if("admob".equals(adType)){
                if("true".equals(award)){
                }
            }
        }else if("rate".equals(type)){
            // rate reads no content. showbar decides whether the prompt actually appears.
            showbar();
        }
    }
    /**
     * Opens the details page in the Play Store app only, because of setPackage. If that app is
     * missing, the exception is caught and printed and nothing opens. An empty package name
     * returns early.
     */
    public static void launchAppDetail(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps the payload as {"type": type, "content": object} and sends its JSON text to the named
     * Unity object and method.
     */
    public void u3dJson(String className,String methodName,String type,JSONObject object){
        JSONObject message= new JSONObject();
        try {

            message.put("type",type);
            message.put("content",object);
            UnityPlayer.UnitySendMessage(className, methodName, message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Shows the prompt only when all of these hold: a first-launch time exists, more than 7
     * minutes (420000 ms) have passed since it, the user has not already gone to the store, and
     * any snooze deadline has passed. E.g. with first_time at 0 and now at 300000 ms, the method
     * returns without showing anything.
     */
    public void showbar(){
        long first_time = Application.getInstance().getLong("first_time");
        if(first_time>0){
            if(System.currentTimeMillis()-first_time>7*60*1000){
                if(Application.getInstance().getBoolean("rateing_to")){
                    return ;
                }
                long snoozeUntil = Application.getInstance().getLong("rateing_last_time");
                // "rateing_last_time" holds a future deadline, not the time the prompt was last
                // shown.
                if(snoozeUntil>0&&(System.currentTimeMillis()<snoozeUntil)){
                    return ;
                }
                // getRandom(0,3) yields 0, 1 or 2, because it draws nextInt(3) and % 4 leaves that
                // value unchanged.
                int random = RandomUtil.getRandom(0,3);
                if(snoozeUntil>0&&random==0){
                    showRateDialog();
                    return;
                }
                showRateDialog();
            }
        }
    }
    /**
     * Non-null while a rate dialog exists. The dismiss listener clears it so a later call can
     * build a new one.
     */
    AlertDialog rateDialog =null;
    public void showRateDialog() {
        // Prevents stacking a second dialog if showbar fires again while one is open.
        if(rateDialog!=null){
            return;
        }
        rateDialog =new AlertDialog.Builder(this).create();
        // The custom view is put on the window only after show(). Showing an AlertDialog installs
        // its own layout, which would replace a view set earlier.
        rateDialog.show();





        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate,null);
        Button rating_bar_btn = dialogView.findViewById(R.id.rating_bar_btn);
        ImageView rating_close_btn = dialogView.findViewById(R.id.rating_close_btn);





        rating_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rateDialog!=null){
                    // Closing snoozes the prompt for 20 hours: the stored deadline is now plus
                    // 72000000 ms, and showbar compares it against the current time.
                    Application.getInstance().setLong("rateing_last_time",System.currentTimeMillis()+20*60*60*1000);
                    rateDialog.dismiss();
                }
            }
        });

        rating_bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rateDialog!=null){
                    rateDialog.dismiss();
                }
                launchAppDetail(MainActivity.this,AppUtils.getPackageName(MainActivity.this));
                // Once this flag is true, showbar returns early on every later call, so the prompt
                // never appears again.
                Application.getInstance().setBoolean("rateing_to",true);
            }
        });
        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the guard for both buttons and for back or outside cancellation, since
                // each of these ends in dismiss.
                rateDialog=null;
            }
        });
        rateDialog.getWindow().setContentView(dialogView);
    }
}
