/*
 * Image picking that starts with pick and finishes through activity results forwarded to
 * onActivityResult.
 */
package com.cydatro.tool;

import android.content.Intent;

public interface ImagePicker {

    void pick();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
