package com.talvitia.intellectmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;
import com.talvitia.intellectmaster.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private MainActivity myTab() {
        MainActivity main = launch();
        main.findViewById(R.id.tabmy).performClick();
        idle();
        return main;
    }

    @Test
    public void aPhoneNumberLogsInAndTheMyTabShowsIt() {
        OneKeyLoginActivity login = start(OneKeyLoginActivity.class, null);
        login.findViewById(R.id.inputbtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(SharedUtil.getString("userID"));

        ((EditText) login.findViewById(R.id.inputedit)).setText("13912345678");
        login.findViewById(R.id.inputbtn).performClick();
        waitFor("login", login::isFinishing);

        TextView phone = tab(myTab(), 2).findViewById(R.id.myphone);
        waitFor("phone", () -> phone.getText().toString().equals("账号：13912345678"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheSession() {
        server.forget(login("13912345679"));
        myTab();
        waitFor("logout", () -> SharedUtil.getString("userID") == null);
        assertEquals(OneKeyLoginActivity.class.getName(), awaitIntent().getComponent().getClassName());
    }

    @Test
    public void aGrantedWeChatSignInLogsInWithItsCodeOrBindsTheLoggedInAccount() {
        WXEntryActivity entry = start(WXEntryActivity.class, null);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(denied);
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code-1";
        entry.onResp(granted);
        waitFor("login", () -> SharedUtil.getString("userID") != null);

        TextView name = tab(myTab(), 2).findViewById(R.id.mynametext);
        waitFor("name", () -> name.getText().toString().equals("微信用户"));

        SharedUtil.putString("userID", null);
        login("13912345670");
        View my = tab(myTab(), 2);
        waitFor("phone", () -> text(my, R.id.myphone).equals("账号：13912345670"));
        String account = text(my, R.id.mynumber);
        WXEntryActivity bind = start(WXEntryActivity.class, null);
        granted.code = "wx-code-2";
        bind.onResp(granted);
        waitFor("bind", bind::isFinishing);
        View bound = tab(myTab(), 2);
        waitFor("WeChat name", () -> text(bound, R.id.mynametext).equals("微信用户"));
        assertEquals(account, text(bound, R.id.mynumber));
        assertEquals("账号：13912345670", text(bound, R.id.myphone));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
