/*
 * Copies the channel name and the two reply-delay bounds from resources into preferences on every
 * launch, then replaces itself with MainActivity.
 */
package com.talvitia.intellectmaster.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.utils.SharedUtil;

/**
 * The launcher: stores the channel and the reply delay range that later screens read, then opens
 * MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedUtil.putString("appStore", getString(R.string.appStore));
        SharedUtil.putInt("qiantaiMin", getResources().getInteger(R.integer.qiantaiMin));
        SharedUtil.putInt("qiantaiMax", getResources().getInteger(R.integer.qiantaiMax));
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so pressing back from MainActivity leaves the app instead of
        // returning here.
        finish();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked exception is only
            // rewrapped as unchecked for callers.
            throw new IllegalStateException(e);
        }
    }
}
