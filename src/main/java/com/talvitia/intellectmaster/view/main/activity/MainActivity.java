/*
 * Hosts three tab fragments in one container and switches between them by show and hide, so each
 * fragment is built once and keeps its state. An EventBus message can switch to the AI-make tab
 * from elsewhere. A static helper refreshes the stored membership from the server and then calls
 * back.
 */
package com.talvitia.intellectmaster.view.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.FirstEvent;
import com.talvitia.intellectmaster.entity.UserInfoentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.fragment.AimakeFrangment;
import com.talvitia.intellectmaster.view.main.fragment.HomeFragment;
import com.talvitia.intellectmaster.view.main.fragment.MyFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main window: the home, AI-make and my tabs under a bottom bar.
 */
public class MainActivity extends AppCompatActivity {
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The array index is the tab number: 0 home, 1 AI-make, 2 my. These match the fragment
        // tags tab0 to tab2 that select builds.
        tabs = new TextView[]{findViewById(R.id.tabhome), findViewById(R.id.tabmake), findViewById(R.id.tabmy)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(v -> select(tab));
        }
        select(0);
        // Registering after tabs is filled means any event handler can already call select;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows tab i, adding its fragment the first time, and hides the others.
     */
    private void select(int i) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int k = 0; k < tabs.length; k++) {
            // Fragments are found by tag rather than kept in fields, so fragments the
            // FragmentManager restores after recreation are reused instead of being added twice.
            Fragment fragment = manager.findFragmentByTag("tab" + k);
            if (k == i) {
                if (fragment == null) {
                    // Example: calling select(1) for the first time with home open hides tab0,
                    // adds an AimakeFrangment as tab1 and skips tab2, which does not exist yet.
                    transaction.add(R.id.maincontent, k == 0 ? new HomeFragment() : k == 1 ? new AimakeFrangment() : new MyFragment(), "tab" + k);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabs[k].setTextColor(k == i ? getResources().getColor(R.color.themeColor) : Color.GRAY);
        }
        // All adds, shows and hides go into one transaction, so the switch happens as a single
        // step.
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("gotoAimakeFrangment")) {
            select(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the user's info, stores the membership due time and state as MyFragment does, then
     * calls onOk.
     */
    public static void getUserInfo(String joinType, final OnClickListeners listeners) {
        // The token stored under userID is sent; when none is stored it is null and Retrofit
        // leaves the field out.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), joinType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error onOk is not called, so a caller waiting for it gets no
                        // callback.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        // With a code other than 1, or an empty due time, nothing is stored and
                        // the earlier membership values stay as they were.
                        if (infoentity.getCode() == 1 && !TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                            // Stored before parsing, so the text is kept even when it fails to
                            // parse, and ismember is then left unchanged.
                            SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                            try {
                                // Parsed in the device's default time zone. A due time equal to
                                // the current moment counts as expired, because the test is
                                // strictly greater.
                                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(infoentity.getInfo().getDueTime());
                                SharedUtil.putBoolean("ismember", date.getTime() > new Date().getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        listeners.onOk();
                    }
                });
    }

    public interface OnClickListeners {
        void onOk();
    }
}
