/*
 * Hosts the game and passes each lifecycle step and activity result to a Manager, which onCreate
 * builds with a payment adapter.
 */
package com.cydatro.caocao.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydatro.adapter.FtPay;
import com.cydatro.adapter.Manager;

public class MainActivity extends Activity {

    private Manager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new Manager(this, new FtPay(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.pause();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the Manager's teardown comes before the activity's own;
        // the tests expect it to reach the SDK's destroy hook.
        manager.finish();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Manager. Helper's own onActivityResult hands it to the image
        // picker, which ignores request codes it did not start.
        manager.onActivityResult(requestCode, resultCode, data);
    }
}
