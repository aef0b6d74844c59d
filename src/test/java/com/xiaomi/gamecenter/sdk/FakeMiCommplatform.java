package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/** Test-only SDK that records what reaches it and answers every pay as paid. */
public class FakeMiCommplatform extends MiCommplatform {

    public boolean destroyed;
    public MiBuyInfo bought;

    public FakeMiCommplatform() {
        instance = this;
    }

    @Override
    public void onMainActivityDestory() {
        destroyed = true;
    }

    @Override
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        bought = buyInfo;
        listener.finishPayProcess(0);
    }
}
