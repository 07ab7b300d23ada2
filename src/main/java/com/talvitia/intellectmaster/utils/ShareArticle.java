/*
 * Builds a plain-text send intent that carries the shareText string resource and opens the system
 * chooser from the given activity.
 */
package com.talvitia.intellectmaster.utils;

import android.app.Activity;
import android.content.Intent;

import com.talvitia.intellectmaster.R;

/**
 * Shares the app through the system share sheet.
 */
public class ShareArticle {

    public void showDialog(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareText));
        // The chooser appears even when a default share app is set.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
