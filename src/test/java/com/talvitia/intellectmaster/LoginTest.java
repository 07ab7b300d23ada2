/*
 * Drives the login flows through the real screens against the server that AppTestBase starts: a
 * phone number typed into the login screen, a token the server has been told to forget, and WeChat
 * auth responses passed straight to WXEntryActivity.onResp. After each login the test opens the my
 * tab through myTab(). It then polls the main looper with waitFor until the profile the app
 * fetched shows the expected text, because replies arrive asynchronously.
 */
package com.talvitia.intellectmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;
import com.talvitia.intellectmaster.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void aPhoneNumberLogsInAndTheMyTabShowsIt() {
        OneKeyLoginActivity login = start(OneKeyLoginActivity.class, null);
        // An empty number is refused before any request is made: the test expects the toast, the
        // screen still open and no token under userID.
        login.findViewById(R.id.inputbtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(SharedUtil.getString("userID"));

        ((EditText) login.findViewById(R.id.inputedit)).setText("13912345678");
        login.findViewById(R.id.inputbtn).performClick();
        // The login screen finishing is the sign that the server's reply arrived and the token was
        // stored.
        waitFor("login", login::isFinishing);

        View my = myTab();
        waitFor("phone", () -> text(my, R.id.myphone).equals("账号：13912345678"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheSession() {
        // forget drops the token on the server while the app still holds it, so the profile
        // request that myTab starts is refused; the app is expected to clear userID and start the
        // login screen.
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
        // A denied response must not log in, so the later wait can only be satisfied by the
        // granted one.
        entry.onResp(denied);
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code-1";
        // granted leaves errCode at its default, which onResp accepts as ERR_OK, so its code goes
        // to OneKeyLoginActivity.login with no token.
        entry.onResp(granted);
        waitFor("login", () -> SharedUtil.getString("userID") != null);

        View wx = myTab();
        waitFor("name", () -> text(wx, R.id.mynametext).equals("微信用户"));

        // Clearing userID logs out locally, so the next login makes a phone account instead of
        // binding.
        SharedUtil.putString("userID", null);
        login("13912345670");
        View my = myTab();
        waitFor("phone", () -> text(my, R.id.myphone).equals("账号：13912345670"));
        String account = text(my, R.id.mynumber);
        WXEntryActivity bind = start(WXEntryActivity.class, null);
        granted.code = "wx-code-2";
        // With a token now stored, the second code binds WeChat: the account number and phone must
        // stay the same while the name becomes the WeChat one.
        bind.onResp(granted);
        waitFor("bind", bind::isFinishing);
        View bound = myTab();
        waitFor("WeChat name", () -> text(bound, R.id.mynametext).equals("微信用户"));
        assertEquals(account, text(bound, R.id.mynumber));
        assertEquals("账号：13912345670", text(bound, R.id.myphone));
    }
}
