package com.talvitia.intellectmaster.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvitia.intellectmaster.R;

/**
 * Shows the page at the url extra. With nadate the settings were not there: a no-data note. With
 * people and timenumber it shows the service queue (paidui: the VIP channel).
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        initTitle(intent.getStringExtra("title"));
        if (intent.getBooleanExtra("nadate", false)) {
            findViewById(R.id.nodatatext).setVisibility(View.VISIBLE);
        }
        if (intent.hasExtra("people")) {
            TextView queuetext = findViewById(R.id.queuetext);
            queuetext.setText((intent.getBooleanExtra("paidui", false) ? "VIP客服通道，" : "")
                    + "前面还有" + intent.getIntExtra("people", 0) + "人排队，预计等待" + intent.getIntExtra("timenumber", 0) + "分钟");
            queuetext.setVisibility(View.VISIBLE);
        }
        String url = intent.getStringExtra("url");
        if (url != null) {
            ((WebView) findViewById(R.id.webview)).loadUrl(url);
        }
    }
}
