package com.talvitia.intellectmaster.view.main.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvitia.intellectmaster.R;

/**
 * The app's screens with the title bar: imgclose goes back, tv_sign_in shows the title.
 */
public class BaseActivity extends AppCompatActivity {

    protected void initTitle(String title) {
        findViewById(R.id.imgclose).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_sign_in)).setText(title);
    }
}
