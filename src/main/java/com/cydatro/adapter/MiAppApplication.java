/*
 * Initializes the Xiaomi game SDK when the process starts, using an app id and key kept in the
 * static appInfo, and logs the init and splash-end callbacks. attachBaseContext installs MultiDex
 * so that classes in secondary dex files can load.
 */
package com.cydatro.adapter;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

/**
 * 游戏APP Application
 */
public class MiAppApplication extends Application {
    /**
     * 游戏应用信息实例
     */
    public static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 游戏应用初始化信息
         */
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        /**
         * 初始化游戏sdk
         */
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            /**
             * 游戏SDK初始化成功
             */
            @Override
            public void finishInitProcess(List<String> list, int code) {
                // Neither code nor list is examined, so this line is logged for every init
                // callback.
                Log.d("xiaomi_sdk", "init_success");
            }

            @Override
            public void onMiSplashEnd() {
                Log.d("xiaomi_sdk", "onMiSplashEnd");
            }

        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Runs before onCreate, so classes from secondary dex files are loadable by the time the
        // SDK is initialized.
        MultiDex.install(this);
    }

}
