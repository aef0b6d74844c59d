/*
 * Bridges the game's static calls to the platform adapters of the one current instance. Each call
 * returns "1", or pay's string, at once. Outcomes that come later land in static strings such as
 * payResult and image for the game to read. A subclass must be constructed before any static
 * method runs. setShare and setImagePicker must be called before share, uploadImage or
 * onActivityResult, because these use the fields directly.
 */
package com.cydatro.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public abstract class Helper {

    /**
     * Each constructor overwrites this, so the Helper built last is the one the static methods
     * use.
     */
    private static Helper instance;

    public static String thirdName2 = "";
    public static String payResult = "";
    public static String image = "";

    public Activity activity;
    public String js_order = "";

    private Pay pay;
    private Share share;
    private ImagePicker imagePicker;

    public Helper(Activity act, Pay pay) {
        this.activity = act;
        this.pay = pay;
        instance = this;
    }

    public static Helper getInstance() {
        return instance;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }

    public String getSourceId() {
        try {
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public abstract void resume();

    public abstract void pause();

    public abstract void finish();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    public static String login() {
        instance.pay.login();
        return "1";
    }

    public static String exit() {
        instance.pay.exit();
        return "1";
    }

    /**
     * Stores the order first so the payment adapter can read js_order. pid must be a decimal
     * integer, or parseInt throws NumberFormatException; for example, pay("11", "order-1") calls
     * pay(11).
     */
    public static String pay(String pid, String order) {
        instance.js_order = order;
        return instance.pay.pay(Integer.parseInt(pid));
    }

    public static String share(String text) {
        instance.share.share(text);
        return "1";
    }

    public static String uploadImage() {
        instance.imagePicker.pick();
        return "1";
    }

    public static void notifyPay(int result, int pid, String msg) {
        // Example: notifyPay(-1, 11, "") gives "-1,11,".
        payResult = result + "," + pid + "," + msg;
    }
}
