/*
 * Lets the user pick a gallery image and stores it as a Base64 PNG string in Helper.image, which
 * the game reads later because pick returns nothing. Both steps use the current Helper's activity,
 * so a Helper must exist first. The result arrives only if the activity forwards onActivityResult
 * here.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cydatro.tool.Helper;
import com.cydatro.tool.ImagePicker;
import com.cydatro.tool.Util;

import java.io.FileNotFoundException;

public class FtUploadImage implements ImagePicker {

    private static final int REQUEST_IMAGE = 1001;

    @Override
    public void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Helper.getInstance().activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other requests' results return early and leave Helper.image at its
        // previous value.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Bitmap bmp = BitmapFactory.decodeStream(
                    Helper.getInstance().activity.getContentResolver().openInputStream(data.getData()));
            // Re-encodes the image as PNG and recycles the decoded bitmap; NO_WRAP keeps the
            // Base64 text on one line.
            Helper.image = Base64.encodeToString(Util.bmpToByteArray(bmp, true), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
