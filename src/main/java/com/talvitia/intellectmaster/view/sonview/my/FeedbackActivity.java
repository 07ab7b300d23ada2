/*
 * Reuses the input layout for feedback. An empty box gives a toast; otherwise the text goes into a
 * mail intent with the app name in the subject.
 */
package com.talvitia.intellectmaster.view.sonview.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

/**
 * Feedback: the text is handed to the user's mail app.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        initTitle("意见反馈");
        final EditText edit = findViewById(R.id.inputedit);
        edit.setHint("请输入您的意见或建议");
        Button submit = findViewById(R.id.inputbtn);
        submit.setText("提交");
        submit.setOnClickListener(v -> {
            // Only empty text is refused; text made only of spaces passes.
            if (TextUtils.isEmpty(edit.getText())) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            } else {
                // ACTION_SENDTO with a bare mailto: limits the choice to mail apps and sets no
                // recipient, so the user enters the address.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "意见反馈");
                intent.putExtra(Intent.EXTRA_TEXT, edit.getText().toString());
                // The chooser opens each time, even when a default mail app is set.
                startActivity(Intent.createChooser(intent, "发送反馈"));
            }
        });
    }
}
