// Stand-in for the Xiaomi game SDK, which no registry serves (see README): sign-in
// and exit are plain dialogs on the device, and billing always answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {

    protected static MiCommplatform instance;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform();
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        new AlertDialog.Builder(activity).setTitle("小米账号登录").setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> listener.finishLoginProcess(0, account(activity)))
                .setNegativeButton("取消", (dialog, which) -> listener.finishLoginProcess(-12, null))
                .show();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(-1);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity).setTitle("退出游戏?").setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(10001))
                .setNegativeButton("取消", (dialog, which) -> listener.onExit(10002))
                .show();
    }

    /**
     * In this stub the uid is kept per install in app preferences and each login gets a random
     * session id, whereas the real SDK takes both from the signed-in Xiaomi account.
     */
    private static MiAccountInfo account(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("mi_account", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", UUID.randomUUID().toString()).apply();
        }
        return new MiAccountInfo(prefs.getString("uid", null), UUID.randomUUID().toString());
    }
}
