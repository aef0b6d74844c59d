/*
 * Asks, in one batch, for those permissions from a fixed list, chosen by index, that the activity
 * does not hold yet.
 */
package com.cydatro.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class FtPermission {

    /**
     * Index 0 is phone state and 1 is storage write; any other id throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static void checkPermission(Activity activity, int[] ids) {
        List<String> needed = new ArrayList<>();
        for (int id : ids) {
            if (activity.checkSelfPermission(permissions[id]) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permissions[id]);
            }
        }
        if (!needed.isEmpty()) {
            // For example, ids {0, 1} with neither granted give one request for both, in array
            // order, under request code 1.
            activity.requestPermissions(needed.toArray(new String[0]), 1);
        }
    }
}
