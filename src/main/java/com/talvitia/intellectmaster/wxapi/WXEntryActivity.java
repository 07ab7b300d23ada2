package com.talvitia.intellectmaster.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback: a granted sign-in logs in at the server with its code, or binds WeChat to
 * the account that is logged in.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The app id WeChat gives the app; set it to the real one before a release. */
    public static final String WX_APP_ID = "wx_app_id_not_set";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            OneKeyLoginActivity.login(this, null, ((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }
}
