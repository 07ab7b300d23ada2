/*
 * Reuses the single-page layout to show the emailnumber extra, and turns the page button into a
 * copy action followed by a toast.
 */
package com.talvitia.intellectmaster.view.sonview.my;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

/**
 * Shows the support e-mail address (the emailnumber extra) and copies it.
 */
public class EmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        initTitle("邮箱联系");
        // Final so the click lambda can use it; a missing extra leaves it null, which is shown as
        // the text null.
        final String email = getIntent().getStringExtra("emailnumber");
        ((TextView) findViewById(R.id.pagetext)).setText("客服邮箱：" + email);
        Button copy = findViewById(R.id.pagebtn);
        copy.setText("复制邮箱");
        copy.setVisibility(Button.VISIBLE);
        copy.setOnClickListener(v -> {
            ContactmeActivity.copyToClipboard(this, email);
            Toast.makeText(this, "邮箱已复制", Toast.LENGTH_SHORT).show();
        });
    }
}
