/*
 * Shows a short toast with the given message, using the context from App.getContext().
 */
package com.dorratia.qingli.util;

import android.widget.Toast;

import com.dorratia.qingli.App;

public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
