/*
 * Shows a progress dialog that cannot be cancelled, with one of two fixed messages, and returns
 * itself so the caller can keep it and close it later.
 */
package com.talvitia.intellectmaster.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog.
 */
public class Showbuffer {
    private ProgressDialog dialog;

    public Showbuffer showdialog(Context context) {
        return show(context, "请稍候...");
    }

    public Showbuffer showdialogload(Context context) {
        return show(context, "正在生成中，请耐心等待...");
    }

    private Showbuffer show(Context context, String message) {
        // Each show replaces the held dialog, so closedialog dismisses only the newest one.
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return this;
    }

    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
