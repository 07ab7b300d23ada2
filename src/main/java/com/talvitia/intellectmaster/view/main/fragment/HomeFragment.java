/*
 * Runs the home screen: a SoulPlanetsView of sample questions and three buttons, each of which
 * sends a user with no stored userID to OneKeyLoginActivity instead of acting. The question list
 * comes from a JSON string cached in SharedUtil, or from the getMonihuashu request when nothing is
 * cached. Both paths put the same list into the adapter and into info, so a clicked tag position
 * indexes info directly. The fragment is an EventBus subscriber only between onResume and onPause.
 * Every network call runs on Schedulers.io and delivers its result on the Android main thread.
 */
package com.talvitia.intellectmaster.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.adapter.TestAdapter;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.Codeentity;
import com.talvitia.intellectmaster.entity.FirstEvent;
import com.talvitia.intellectmaster.entity.Questionanswerentity;
import com.talvitia.intellectmaster.entity.Qusetionentity;
import com.talvitia.intellectmaster.utils.NetWorkUtils;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.utils.Showdiog;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;
import com.talvitia.intellectmaster.view.sonview.home.AichatActivity;
import com.talvitia.intellectmaster.view.sonview.home.FreeActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.haowen.soulplanet.view.SoulPlanetsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends Fragment {
    /**
     * Filled by getqustionanswer; reading it before that has run leaves it empty.
     */
    private TestAdapter adapter;
    /**
     * Same list object that is handed to the adapter, so index n here is the tag at position n in
     * the planet view.
     */
    private List<Questionanswerentity.InfoBean> info;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
               SoulPlanetsView spv = view.findViewById(R.id.soulPlanetView);
                 adapter = new TestAdapter();
        spv.setAdapter(adapter);
        spv.setOnTagClickListener(new SoulPlanetsView.OnTagClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // A null userID is the only test for a logged-out user here and in the button
                // handlers below.
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    // strip <br> tags from the answer text
                    Pattern p = Pattern.compile("<br([^>]*)>");
                    // The pattern matches opening and self-closing forms such as <br>, <br/> and
                    // <br class="x">, but not </br>, which does not begin with "<br"; hence the
                    // second pass on the next lines. Example: "a<br/>b</br>c" becomes "ab</br>c"
                    // here and "abc" after the literal replace.
                    Matcher m = p.matcher(info.get(position).getAnswer());
                    String stripped = m.replaceAll("");
                    String replace = stripped.replaceAll("</br>", "");
                    Intent intent = new Intent(getContext(), FreeActivity.class);
                    intent.putExtra("Quest", info.get(position).getQuest());
                    intent.putExtra("Answer", replace);
                    // The free flag tells FreeActivity it was opened from a tag with a preset
                    // question and answer, unlike the plain launch from the free button, which
                    // sends no extras.
                    intent.putExtra("free", true);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.speciality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    // Logged-in users who are not members get the VIP dialog instead of the AI
                    // chat.
                    if (SharedUtil.getBoolean("ismember")){
                        startActivity(new Intent(getActivity(), AichatActivity.class));
                    }else {
                        new Showdiog().showdiogvip(getActivity());
                    }
                }

            }
        });
        view.findViewById(R.id.free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), FreeActivity.class));
                }

            }
        });
        view.findViewById(R.id.makeaitext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request is sent before the login check, so it also runs, with a null
                // userID, for a logged-out user.
                getlistqustion();
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    // Posts a plain event on the default bus; whatever subscriber matches this
                    // message string does the navigation.
                    EventBus.getDefault().post(new FirstEvent("gotoAimakeFrangment"));
                }

            }
        });
        // Runs on every view creation; after the first successful fetch it reads only the cache.
        getqustionanswer();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the fragment gets events only
        // while resumed. Registering the same object twice makes EventBus throw, which this
        // pairing avoids.
        EventBus.getDefault().register(this);
        // Checked on every resume, so the no-network dialog can appear again each time the user
        // comes back to this screen.
        if (!NetWorkUtils.isNetworkAvailable(getContext())) {
            new Showdiog().shownowifi(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("HomeFragment")) {
            return;
        }
    }

    /**
     * Sticky events already posted are delivered at the moment of registration in onResume, so a
     * message posted while this fragment was paused still reaches this method.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        //如果是粘性的事件需要删除，不然会重复处理
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getMsg().contains("messagediologweb")) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void trial() {
        Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + SharedUtil.getString("userID"));
        // Asks the server for a trial for the current user; errors and completion are ignored, so
        // only a successful reply has an effect.
        ApiRetrofit.getInstance().getApiService()
                .maketryOuts(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + codeentity);
                        // The trial message is shown only after MainActivity has reloaded the user
                        // info and calls onOk, so the dialog appears once refreshed data is in
                        // place.
                        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                            @Override
                            public void onOk() {
                                new Showdiog().showontrialmess(getActivity(), codeentity.getMsg());
                            }
                        });
                    }
                });
    }

    public void getqustionanswer() {
        // Any cached string, even one that parses to an empty info list, skips the network
        // entirely; removing this key is the only way shown here to force a refetch.
        if (SharedUtil.getString("Questionanswerentity")!=null){
            // A cached string that no longer fits Questionanswerentity would make Gson throw here,
            // on the UI thread, during onCreateView.
            Questionanswerentity questionanswerentity = new Gson().fromJson(SharedUtil.getString("Questionanswerentity"), Questionanswerentity.class);
            info = questionanswerentity.getInfo();
            adapter.setDatas(questionanswerentity.getInfo());
        }else {
            ApiRetrofit.getInstance().getApiService()
                    .getMonihuashu(getString(R.string.joinType))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            System.out.println("xx");
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);
                        }

                        @Override
                        public void onNext(String s) {
                            Questionanswerentity questionanswerentity = new Gson().fromJson(s, Questionanswerentity.class);
                            info = questionanswerentity.getInfo();
                            adapter.setDatas(questionanswerentity.getInfo());
                            // The raw response is cached only once it has parsed into tags, so the
                            // next load takes the cache branch, and an error reply or a malformed
                            // body is asked for again.
                            SharedUtil.putString("Questionanswerentity",s);
                        }
                    });
        }

    }

    public void getlistqustion() {
        // Fetches the user's question records; the result is only logged and changes no state in
        // this fragment.
        ApiRetrofit.getInstance().getApiService()
                .GptQusetiongDelay(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Qusetionentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Qusetionentity s) {
                        System.out.println(s.toString());
                        Log.d("print", this.getClass().getSimpleName() + ">>>>----提问记录--------->" + s.toString());
                    }
                });

    }
}
