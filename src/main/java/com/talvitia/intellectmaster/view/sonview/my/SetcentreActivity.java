/*
 * Shows the account stored under artifact and, on logout, clears the keys a login stored before
 * closing this screen.
 */
package com.talvitia.intellectmaster.view.sonview.my;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

/**
 * The settings: the account, and logging out, which clears what a login stored.
 */
public class SetcentreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        initTitle("设置中心");
        ((TextView) findViewById(R.id.pagetext)).setText("当前账号：" + SharedUtil.getString("artifact"));
        Button logout = findViewById(R.id.pagebtn);
        logout.setText("退出登录");
        logout.setVisibility(Button.VISIBLE);
        logout.setOnClickListener(v -> {
            // putString with null removes each key, so later getString calls return null as if the
            // user had never logged in.
            SharedUtil.putString("userID", null);
            SharedUtil.putString("headimgurl", null);
            SharedUtil.putString("username", null);
            SharedUtil.putString("phonenumber", null);
            SharedUtil.putString("artifact", null);
            SharedUtil.putString("userIDS", null);
            SharedUtil.putString("membershipduetime", null);
            // The number and the flags are written as 0 and false, the same values an absent key
            // reads as.
            SharedUtil.putInt("memberstate", 0);
            SharedUtil.putBoolean("ismember", false);
            SharedUtil.putBoolean("test", false);
            // Only this screen closes; other open screens keep whatever they read before logout.
            finish();
        });
    }
}
