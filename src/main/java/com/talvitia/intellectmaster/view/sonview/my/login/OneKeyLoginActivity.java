/*
 * Signs the user in with a phone number typed into the shared input layout, or with a WeChat code
 * through the same static login method. The method sends the stored userID along with the number
 * or code to the server off the main thread. On a success code it replaces the stored userID with
 * the returned token and finishes whichever activity called it, so the caller must be an activity
 * that can close after a successful login.
 */
package com.talvitia.intellectmaster.view.sonview.my.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.Aitextentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The login screen. The phone number field stands in for the carrier's one-key sign-in, which is
 * not available here.
 */
public class OneKeyLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        initTitle("一键登录");
        final EditText phone = findViewById(R.id.inputedit);
        phone.setHint("请输入手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button login = findViewById(R.id.inputbtn);
        login.setText("一键登录");
        login.setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            // The text is trimmed first, so a field holding only spaces counts as empty and gets
            // the toast rather than a request.
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                login(this, number, null);
            }
        });
    }

    /**
     * Logs in with a phone number or a WeChat auth code, stores the token as userID and closes the
     * screen. A code sent while logged in binds that WeChat profile to the logged-in account.
     */
    public static void login(final Activity activity, String phone, String wxcode) {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the toasts and the finish call in the callbacks run on the UI thread.
        ApiRetrofit.getInstance().getApiService().login(SharedUtil.getString("userID"), phone, wxcode, activity.getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Aitextentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(activity, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Aitextentity entity) {
                        // Only code 1 counts as success; any other code shows the server's message
                        // and leaves the screen open so the user can retry.
                        if (entity.getCode() == 1) {
                            SharedUtil.putString("userID", entity.getInfo());
                            activity.finish();
                        } else {
                            Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
