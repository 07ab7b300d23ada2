/*
 * Shows the user's profile header and membership card, and routes the page's entries to other
 * screens, most of them gated on a stored user ID. onCreateView builds the view, fills name,
 * account and phone from SharedUtil values, and wires every click. onResume then either fetches
 * fresh profile data through getUserInfo or resets the page to its logged-out look. getUserInfo
 * writes the reply back into the same SharedUtil keys that onCreateView reads, then redraws the
 * header and membership card. EventBus delivery is live only between onResume and onPause.
 */
package com.talvitia.intellectmaster.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.FirstEvent;
import com.talvitia.intellectmaster.entity.UserInfoentity;
import com.talvitia.intellectmaster.utils.NetWorkUtils;
import com.talvitia.intellectmaster.utils.OnMultiClickListener;
import com.talvitia.intellectmaster.utils.ShareArticle;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.utils.Showbuffer;
import com.talvitia.intellectmaster.view.main.activity.WelcomeActivity;
import com.talvitia.intellectmaster.view.sonview.my.ContactmeActivity;
import com.talvitia.intellectmaster.view.sonview.my.FeedbackActivity;
import com.talvitia.intellectmaster.view.sonview.my.MemberActivity;
import com.talvitia.intellectmaster.view.sonview.my.SetcentreActivity;
import com.talvitia.intellectmaster.view.sonview.my.course.CourseActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;
import com.talvitia.intellectmaster.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The view fields are looked up once in onCreateView and reused by onResume and the network
 * callbacks. api and showbuffer are set only by wxLogin.
 */
public class    MyFragment extends Fragment {
    private ImageView imagemyheard;
    private TextView mynametext;
    private TextView myphone;
    private LinearLayout myphonely;
    private LinearLayout nologin;
    private View mView;
    private TextView signoutid;
    /**
     * Loading dialog opened by wxLogin. It stays null until the first wxLogin call, and onResume
     * closes it once a user ID is stored.
     */
    private Showbuffer showbuffer;
    /**
     * Rebuilt and re-registered on every wxLogin call, so it never outlives one login attempt's
     * setup.
     */
    private IWXAPI api;
    private RelativeLayout openmemberbtnly;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView memberdatenumber;
    private TextView membertext,membertexts;
    private TextView mynumber;
    private ImageView yjimage,viptextnoimage;
    private Button openmemberbtn;
    /** The profile requests under way; cleared when the view goes, so no reply reaches a gone page. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_my, container, false);

        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        membertext = mView.findViewById(R.id.membertext);
        membertexts = mView.findViewById(R.id.membertexts);
        yjimage = mView.findViewById(R.id.yjimage);
        viptextnoimage = mView.findViewById(R.id.viptextnoimage);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        // Login gate used by most entries: a non-null stored userID opens the target screen.
        // Otherwise the login screen opens and a toast asks the user to log in first.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The row around the membership button repeats the button's gate, so a tap on either opens
        // the same screen.
        openmemberbtnly = mView.findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imagemyheard = mView.findViewById(R.id.imagemyheard);
        // When the logged-out block is visible, the tap opens login. When logged in, wxLogin
        // starts only if the stored name contains the bind-WeChat marker text; any other name
        // makes the tap do nothing. nologin is assigned further down, before any click can run.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility() == View.VISIBLE){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    if (SharedUtil.getString("username") != null){
                        if(SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }
                }
            }
        });
        mynumber = mView.findViewById(R.id.mynumber);
        // Cached values are shown at once so the header is filled before the network reply; a null
        // key leaves the layout's own text.
        if (SharedUtil.getString("artifact") != null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        // A stored name that carries the bind-WeChat marker is replaced by a prompt to fetch the
        // WeChat avatar, rather than shown raw.
        if (SharedUtil.getString("username") != null){
            if(SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("获取微信头像");
            }else {
                mynametext.setText(SharedUtil.getString("username"));
            }
        }
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null){
            myphone.setText("账号"+SharedUtil.getString("phonenumber"));
        }
        nologin = mView.findViewById(R.id.nologin);
        myphonely = mView.findViewById(R.id.myphonely);
        signoutid = mView.findViewById(R.id.signoutid);
        // Repeats the avatar's logic for the wider header area, so both targets behave the same.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nologin.getVisibility() == View.VISIBLE){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    if (SharedUtil.getString("username") != null){
                        if(SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }
                }
            }
        });
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//设置下拉显示的框框背景
        // Spinner appears between 50 and 150 pixels from the top; false means no scaling
        // animation.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // A pull reruns getUserInfo; the spinner is stopped only in that request's onCompleted or
        // onError.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    new ShareArticle().showDialog(getActivity());
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Login is checked before the network, so a logged-out user offline gets the login prompt
        // rather than the network toast.
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                        startActivity(new Intent(getActivity(), ContactmeActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    startActivity(new Intent(getActivity(), SetcentreActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Always reports the app as current; no version lookup is made.
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        mView.findViewById(R.id.rl8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null){
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Acts only when no user ID is stored; when logged in, the click does nothing here.
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (SharedUtil.getString("userID") == null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
        TextView versionnametext = mView.findViewById(R.id.versionnametext);
        // The label's prefix depends on the stored distribution channel key.
        versionnametext.setText(getviersion(SharedUtil.getString("appStore"),getActivity()));
        return mView;
    }
    /**
     * Builds prefix + versionName + "(" + versionCode + ")". For example, channel "OSS" with name
     * 2.3 and code 15 gives "oss2.3(15)". Matching is exact and case-sensitive, and an unmatched
     * channel takes the same "v" prefix as the first case.
     */
    public static String getviersion(String channel, Context context) {

        switch (channel) {
            case "vivo":
                return "v"+ WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "华为" :
                return "h"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "百度" :
                return "b"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "应用宝" :
                return "y"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "三星" :
                return "s"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "小米" :
                return "x"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "OSS" :
                return "oss"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "魅族" :
                return "m"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "oppo" :
                return "o"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "豌豆荚" :
                return "w"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            case "MKT-BAIDU" :
                return "M"+WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
            default:
                return "v"+ WelcomeActivity.getPackageInfo(context).versionName+"("+ WelcomeActivity.getPackageInfo(context).versionCode+")";
        }
    }
    /**
     * Starts a WeChat authorization. It creates and registers the SDK handle with the app ID from
     * WXEntryActivity, checks that the app is installed, and sends a SendAuth request asking for
     * user info scope. The reply is handled outside this fragment; here only a waiting dialog is
     * left open.
     */
    public void wxLogin() {
        api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The SDK returns this state value unchanged in its auth response, letting the
            // receiver match the reply to this request.
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // Kept in a field so onResume can close it when the user comes back with a user ID
            // stored.
            showbuffer = new Showbuffer().showdialog(getActivity());
        } else {
            Toast.makeText(getActivity(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logged in: closes any dialog left by wxLogin, refreshes from the server and hides the
        // login button.
        if (SharedUtil.getString("userID") != null) {

            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            getUserInfo();
            signoutid.setVisibility(View.GONE);
        } else {
            // Logged out: resets the avatar to the default drawable and every membership view to
            // the not-opened look. This keeps a previous user's data off the page after logout.
            Glide.with(getActivity()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            membertext.setText("当前暂未开通会员");
            membertexts.setText("答你所问，用连接世界");
            viptextnoimage.setVisibility(View.VISIBLE);
            memberdatenumber.setText("");
            openmemberbtn.setText("立即开通");
            openmemberbtn.setVisibility(View.VISIBLE);
            yjimage.setVisibility(View.GONE);
        }
        // Registered on every resume and paired with the unregister in onPause, so events arrive
        // only while the page is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only an event whose message is exactly "MyFragment" triggers a refresh; all others are
        // ignored.
        if (event.getMsg().equals("MyFragment")) {
            getUserInfo();
        }
    }

    /**
     * Requests the profile for the stored userID and join type. The request runs on an io thread,
     * and replies come back on the main thread because every callback touches views. The
     * subscription is kept in subscriptions so it can be dropped with the view.
     */
    public void getUserInfo() {
        Log.d("print", getClass().getSimpleName() + ">>>>---userID---------->" + SharedUtil.getString("userID"));
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // Ends the pull-to-refresh spinner whether the refresh came from a pull,
                        // onResume or an event.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the page keeps whatever it showed before.
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        System.out.println(infoentity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + infoentity.toString());
                        // Code 1 is success and -2 clears the session. For any other code, nothing
                        // on the page changes beyond the spinner stopping in onCompleted.
                        if (infoentity.getCode() == 1) {
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");
                            signoutid.setVisibility(View.GONE);
                            // The nickname is stored as returned, even when a nickname containing
                            // the ordinary-user text is displayed under another label.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getNickname())) {
                                SharedUtil.putString("username", infoentity.getInfo().getNickname());
                                if (infoentity.getInfo().getNickname().contains("普通用户")){
                                    mynametext.setText("尊贵用户");
                                }else {
                                    mynametext.setText(infoentity.getInfo().getNickname());
                                }
                            }
                            // The URL is stored even when it contains the group-send icon name; in
                            // that case Glide is skipped and the current avatar stays.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())) {
                                SharedUtil.putString("headimgurl", infoentity.getInfo().getHeadTmg());
                                if (!infoentity.getInfo().getHeadTmg().contains("icon_groupsendheard"))
                                    Glide.with(getActivity()).load(infoentity.getInfo().getHeadTmg()).into(imagemyheard);
                            }
                            // Uses contains, so "1" and "10" both set test to true; an empty or
                            // missing value sets it to false.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getTesting())) {
                                if (infoentity.getInfo().getTesting().contains("1")){
                                    SharedUtil.putBoolean("test",true);
                                }else {
                                    SharedUtil.putBoolean("test",false);
                                }
                            }else {
                                SharedUtil.putBoolean("test",false);
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getAccount())) {
                                SharedUtil.putString("artifact", infoentity.getInfo().getAccount());
                                mynumber.setText("账号："+infoentity.getInfo().getAccount());
                            }

                            // The phone arrives Base64-encoded. It is decoded with the platform's
                            // default charset, then stored and shown in decoded form.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getPhone())) {
                                byte[] bytes = Base64.decode(infoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT);
                                String s = new String(bytes);
                                SharedUtil.putString("phonenumber", s);
                                myphone.setText("账号："+s);
                                Log.d("print", getClass().getSimpleName() + ">>>>-----电话-------->" + s);
                            }
                            // Stored under userIDS, a key apart from userID, which stays the value
                            // every login gate checks.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getId())) {
                                SharedUtil.putString("userIDS", infoentity.getInfo().getId());
                            }

                            // Written on every successful reply, even when no due time is present.
                            SharedUtil.putInt("memberstate", infoentity.getInfo().getVtype());//会员状态
                            // A positive difference means the due time is still ahead. A parse
                            // failure only prints the trace and leaves ismember at its earlier
                            // value. The expected format is year-month-day hour:minute:second.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());//会员到期时间
                                //判断会员是否到期
                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                    long sj = date.getTime() - new Date().getTime();
                                    if (sj > 0) {//时间没到期
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {//时间已到期
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }


                            // Parses the same due time again, this time to choose the membership
                            // card layout.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());//会员到期时间

                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                    long sj = date.getTime() - new Date().getTime();

                                    if (sj > 0) {//会员未过期
                                        // Integer division truncates to whole days. For example,
                                        // 800 days ahead is 69,120,000,000 ms, which divides down
                                        // to 69,120,000 s, 19,200 h and 800 days; 1.5 days left
                                        // gives 1.
                                        int day = (int)((sj/1000)/60/60/24);
                                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                        // Reparsed with the full pattern and formatted with the
                                        // date-only one, so the shown due date drops the time
                                        // part.
                                        Date date2 = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                        String dateString = simpleDateFormat2.format(date2);
                                        membertext.setText("尊贵的VIP会员");
                                        membertexts.setText("答你所问，用连接世界");
                                        viptextnoimage.setVisibility(View.VISIBLE);
                                        memberdatenumber.setText("到期:"+dateString);
                                        memberdatenumber.setVisibility(View.VISIBLE);
                                        openmemberbtn.setText("续费会员");
                                        openmemberbtn.setVisibility(View.VISIBLE);
                                        yjimage.setVisibility(View.GONE);
                                        // More than 712 whole days left is treated as permanent.
                                        // The permanent layout shows the permanent badge and hides
                                        // the due date and the renew button; 800 days takes this
                                        // branch, 700 does not.
                                        if (day > 712){
                                            viptextnoimage.setVisibility(View.GONE);
                                            membertext.setText("尊贵的永久VIP会员");
                                            memberdatenumber.setText("");
                                            openmemberbtn.setVisibility(View.GONE);
                                            yjimage.setVisibility(View.VISIBLE);
                                        }
                                    } else {//会员已过期
                                        // Due time already passed, or exactly now: the card
                                        // switches back to the offer-to-open layout.
                                        membertext.setText("解锁所有高级功能");
                                        membertexts.setText("答你所问，用连接世界");
                                        viptextnoimage.setVisibility(View.VISIBLE);
                                        memberdatenumber.setText("");
                                        openmemberbtn.setText("立即开通");
                                        openmemberbtn.setVisibility(View.VISIBLE);
                                        yjimage.setVisibility(View.GONE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {//会员没有开通
                                // No due time at all gives the same layout as an expired
                                // membership.
                                membertext.setText("解锁所有高级功能");
                                membertexts.setText("答你所问，用连接世界");
                                viptextnoimage.setVisibility(View.VISIBLE);
                                memberdatenumber.setText("");
                                openmemberbtn.setText("立即开通");
                                openmemberbtn.setVisibility(View.VISIBLE);
                                yjimage.setVisibility(View.GONE);
                            }
                        } else if (infoentity.getCode() == -2) {
                            // Code -2 clears four session keys and opens login. artifact, userIDS,
                            // test, memberstate and ismember keep their stored values.
                            SharedUtil.putString("userID", null);
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes pending requests but leaves the composite usable, so requests made
        // after the view is recreated can still be added to this final field.
        subscriptions.clear();
    }
}
