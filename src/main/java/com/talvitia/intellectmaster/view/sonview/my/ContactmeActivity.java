/*
 * Runs a contact screen: policy links open WebViewActivity, and onCreate starts two requests.
 * getContactCode fills emilstr, and getcontctme fills response with service-desk settings. The
 * online-service button branches on response: with settings present, checktime picks weekday
 * office windows, and inside them the stored membership due time chooses the VIP or standard
 * channel through statlinkweb. Outside those hours a dialog offers email instead, and with no
 * settings yet a bare WebViewActivity opens. Because both requests are asynchronous, clicks made
 * before replies arrive see null fields and fall back to a toast or the bare page.
 */
package com.talvitia.intellectmaster.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.Contactentity;
import com.talvitia.intellectmaster.entity.Linkentity;
import com.talvitia.intellectmaster.utils.DestroyActivityUtil;
import com.talvitia.intellectmaster.utils.Getmtdate;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.utils.Showdiog;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;
import com.talvitia.intellectmaster.view.main.activity.WebViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactmeActivity extends BaseActivity {
    private ImageView imageView;
    /**
     * Null until getcontctme's onNext parses a reply. The online-service click and statlinkweb
     * both depend on it.
     */
    private Linkentity response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        Window window = getWindow();
        //设置透明状态栏,这样才能让 ContentView 向上
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView policy = findViewById(R.id.policy);
        // The view with id policy opens the privacyPolicy URL resource. The view with id
        // privacyPolicy below shows the 服务条款 label and opens the userPolicy resource.
        policy.setText("《" + getString(R.string.app_name) + "隐私政策》");
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        TextView privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setText("《" + getString(R.string.app_name) + "服务条款》");
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "服务条款");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        TextView privacys = findViewById(R.id.privacys);
        privacys.setText("CopyRight ©2022 " + getString(R.string.app_name) + "版权所有");
        imageView = findViewById(R.id.image);
        // Both requests return later on the main thread, so emilstr and response start as null.
        getContactCode();
        getcontctme();
        findViewById(R.id.emailcopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emilstr is only set when getContactCode got code 1; until then this shows the
                // failure toast.
                if (!TextUtils.isEmpty(emilstr)) {
                    Intent intent = new Intent(ContactmeActivity.this, EmailActivity.class);
                    intent.putExtra("emailnumber", emilstr);
                    startActivity(intent);
                    // Finishing after opening the email screen removes this screen from the back
                    // stack.
                    finish();
                } else {
                    Toast.makeText(ContactmeActivity.this, "邮箱获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.onlineservicebtton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null) {
                    // A Wednesday at 15:30 passes the second window. Any Saturday or Sunday fails
                    // both, so it goes to the email dialog.
                    if (checktime("10:00", "12:00") || checktime("14:00", "17:00")) {
                          // The "test" flag, or no membership at all, skips the membership check
                          // and opens the standard channel.
                          if (SharedUtil.getBoolean("test") || SharedUtil.getString("membershipduetime") == null) {
                        // The standard channel is passed paidui false, and the VIP channel below
                        // is passed true.
                        statlinkweb("在线客服",false);
                    } else {
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date dateDue = null;
                            // The stored due time must use the "yyyy-MM-dd HH:mm:ss" pattern. If
                            // it does not parse, the standard channel opens.
                            dateDue = formatter.parse(SharedUtil.getString("membershipduetime"));
                            Date curData = new Date();//获取当前时间
                            long a = dateDue.getTime() - curData.getTime();
                            // Integer division truncates toward zero. A due time 36 hours ahead
                            // gives 129,600,000 ms, which is 1 day, so the VIP channel opens. A
                            // due time 20 hours ahead gives 0 days, and a past due time gives a
                            // negative count; both open the standard channel.
                            int days = (int) (a / 1000 / 60 / 60 / 24);
                            if (days > 0) {
                                statlinkweb("VIP客服通道", true);

                            }else{
                                statlinkweb("在线客服",false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            statlinkweb("在线客服",false);
                        }
                    }
                    } else {
                        Showdiog showdiog = new Showdiog();
                        showdiog.showloadlinknoworktime(ContactmeActivity.this, new Showdiog.OnClickListeners() {
                            @Override
                            public void onCancel() {
                                if (!TextUtils.isEmpty(emilstr)) {
                                    Intent intent = new Intent(ContactmeActivity.this, EmailActivity.class);
                                    intent.putExtra("emailnumber", emilstr);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(ContactmeActivity.this, "邮箱获取失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void determine() {
                            }
                        });
                    }
                }else {
                    // Without settings there is no URL to pass, so only the title and the "nadate"
                    // flag are sent.
                    Intent intent2 = new Intent(ContactmeActivity.this, WebViewActivity.class);
                    intent2.putExtra("title", "在线客服");
                    intent2.putExtra("nadate",true);
                    startActivity(intent2);
                }

            }
        });
        LinearLayout onlineservicely = findViewById(R.id.onlineservicely);
        // The row is shown only when the stored appStore value contains "vivo"; otherwise it keeps
        // the layout's visibility.
        if (SharedUtil.getString("appStore").contains("vivo")){
            onlineservicely.setVisibility(View.VISIBLE);
        }
        // 添加Activity到堆栈
        DestroyActivityUtil.addDestoryActivityToMap(this, "ContactmeActivity");
    }

    /**
     * Builds a Bitmap from the view's drawing cache while caching is briefly enabled, then turns
     * caching off again.
     */
    public Bitmap saveBitmapFile(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Shows a dialog titled with the channel name, and its cancel callback opens the web service
     * page. It reads response, so it must only run once the settings have loaded.
     */
    public void statlinkweb(String title,boolean paidui) {
        Showdiog showdiog = new Showdiog();
        showdiog.showloadlink(ContactmeActivity.this, title, new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", "在线客服");
                intent.putExtra("url", response.getInfo().getZixunUrl());
                intent.putExtra("url2", response.getInfo().getZixunUrl2());
                // The queue size is min plus nextInt(max − min), so it falls between min and max −
                // 1. For example, min 3 and max 8 give 3 to 7. nextInt needs a positive bound, so
                // the settings must give a max above the min.
                int people = response.getInfo().getPaiduiNummin() + new Random().nextInt(response.getInfo().getPaiduiNummax() - response.getInfo().getPaiduiNummin());
                // The wait time uses the same rule with the time min and max.
                int timenumber = response.getInfo().getPaidiuiTimemin() + new Random().nextInt(response.getInfo().getPaidiuiTimemax() - response.getInfo().getPaidiuiTimemin());
                intent.putExtra("emailnumber", emilstr);
                intent.putExtra("people", people);
                intent.putExtra("timenumber", timenumber);
                intent.putExtra("paidui", paidui);
                startActivity(intent);
            }

            @Override
            public void determine() {

            }
        });
    }

    /**
     * Set from getWxcodeUrl by getContactCode on a code 1 reply. Both email paths check it before
     * opening EmailActivity.
     */
    private String emilstr;

    /**
     * Returns true only Monday to Friday, when now falls between today's start and end times
     * inclusive. Each bound is built by formatting today's date and appending the "HH:mm" text, so
     * "10:00" becomes today at 10:00:00. Any parse failure returns false.
     */
    public boolean checktime(String startTime, String endTime) {

        Calendar calendar = Calendar.getInstance();//获得当前时间
        long time = calendar.getTimeInMillis();

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Weekends are rejected before any parsing.
        if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
            return false;
        }
        //设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        //年月日时间格式
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

        //转化为timestamp类型
        long startDateTime = 0;
        long endDateTime = 0;
        try {
            startDateTime = sdf.parse(sdf2.format(new Date()) + " " + startTime).getTime();
            endDateTime = sdf.parse(sdf2.format(new Date()) + " " + endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Both ends are inclusive, but the bounds have whole-minute precision. So 12:00:00.000
        // passes the window ending at "12:00", while 12:00:30 does not.
        return time <= endDateTime && time >= startDateTime;
    }

    /**
     * Sends the stored userID as userToken in a JSON body. A successful reply is parsed into
     * Linkentity and stored in response. Errors are ignored, so response stays null and the button
     * uses its fallback page.
     */
    public void getcontctme() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Publicapi/User/getZixunSettingsData", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String json) {
                response = new Gson().fromJson(json, Linkentity.class);
                Log.d("print", this.getClass().getSimpleName() + ">>>>----数据--------->" + response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    //复制到剪贴板
    public static void copyToClipboard(Context context, String content) {
        // Replaces the primary clip with a plain-text clip labelled "text".
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Asks for contact data by the joinType string resource, working on an io thread and returning
     * on the main thread. Only a code 1 reply stores getWxcodeUrl into emilstr; other codes and
     * errors leave it as it was.
     */
    private void getContactCode() {
        ApiRetrofit.getInstance().getApiService()
                .getCode(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @Override
                    public void onNext(Contactentity contactentity) {
                        System.out.println(contactentity);
                        Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + contactentity);

                        if (contactentity.getCode() == 1) {
                            emilstr = contactentity.getInfo().getWxcodeUrl();
                        }


                    }
                });
    }
}
