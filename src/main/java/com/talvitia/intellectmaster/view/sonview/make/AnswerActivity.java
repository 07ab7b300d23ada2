/*
 * Shows the title, problem and answer extras in the shared single-page layout. A missing extra
 * prints as the text null, because string concatenation turns null into "null".
 */
package com.talvitia.intellectmaster.view.sonview.make;

import android.os.Bundle;
import android.widget.TextView;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

/**
 * Shows a template's answer: the title, the problem sent and the answer.
 */
public class AnswerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        initTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.pagetext)).setText("问题：" + getIntent().getStringExtra("problem")
                + "\n\n回答：" + getIntent().getStringExtra("answer"));
    }
}
