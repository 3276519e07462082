/*
 * Shows a short toast from either a string resource or a literal message, first writing the same
 * text to the debug log under the tag Toast.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Show {

    public static void toast(Context con, int stringId) {
        String str = con.getResources().getString(stringId);
        Log.d("Toast", str);
        Toast.makeText(con, str, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context con, String msg) {
        Log.d("Toast", msg);
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }

}
