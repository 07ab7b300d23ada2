/*
 * Shows membership from the stored ismember flag and due time without a server call, so it
 * reflects the last refresh, not the current clock. A flag stored as true stays true after the due
 * time passes, until a refresh rewrites it.
 */
package com.talvitia.intellectmaster.view.sonview.my;

import android.os.Bundle;
import android.widget.TextView;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

/**
 * The membership page: the user's membership as last read from the server.
 */
public class MemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        initTitle("会员中心");
        ((TextView) findViewById(R.id.pagetext)).setText(SharedUtil.getBoolean("ismember")
                ? "尊贵的VIP会员\n到期时间：" + SharedUtil.getString("membershipduetime")
                : "当前暂未开通会员\n开通会员后可使用专业问答和AI写作");
    }
}
