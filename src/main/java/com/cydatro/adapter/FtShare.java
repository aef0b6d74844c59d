/*
 * Shares text by sending a plain-text ACTION_SEND intent through the system chooser, started from
 * the activity given at construction.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.content.Intent;

import com.cydatro.tool.Share;

public class FtShare implements Share {

    private Activity activity;

    public FtShare(Activity act) {
        this.activity = act;
    }

    @Override
    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
