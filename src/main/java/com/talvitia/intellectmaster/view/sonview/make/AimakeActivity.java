/*
 * Builds a generation form from an Aimakeentity passed in the "date" extra. The form has a title,
 * a description, an input hint and, only for titles containing "代码编程" or "文案翻译", a spinner of
 * choices. Pressing make turns the spinner choice into a prefix stored with setStarttext. It then
 * shows a membership dialog to non-members, or hands the title, prefix and typed text to
 * AichatActivity. sendtext sends prefix plus text to the API and branches on the reply code: 1
 * opens AnswerActivity, -1 retries after a server-given delay and -2 shows the server message. The
 * task and handler fields tie that retry timer to onDestroy, which cancels it.
 */
package com.talvitia.intellectmaster.view.sonview.make;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.Aimakeentity;
import com.talvitia.intellectmaster.entity.Aitextentity;
import com.talvitia.intellectmaster.entity.Codeentity;
import com.talvitia.intellectmaster.entity.Timeentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.utils.Showbuffer;
import com.talvitia.intellectmaster.utils.Showdiog;
import com.talvitia.intellectmaster.view.sonview.home.AichatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AimakeActivity extends AppCompatActivity {
    /**
     * Loading dialog kept across sendtext calls so a retry can close and reopen the same one.
     */
    private Showbuffer showbuffer;
    private String aitext;
    /**
     * Read once from the intent in onCreate. The make button then changes its starttext, which
     * sendtext later reads as the request prefix.
     */
    private Aimakeentity aimakeentity;
    private EditText feeaback;
    /**
     * Current spinner choice. It stays null when the title contains neither marker, because no
     * list entries are added then.
     */
    String javaandenglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aimake);
        Window window = getWindow();
        //设置透明状态栏,这样才能让 ContentView 向上
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later this call replaces the flags set just above, adding the light
                // status bar flag to the fullscreen layout flag.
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
        TextView title = findViewById(R.id.tv_sign_in);
        TextView describe = findViewById(R.id.describetext);
        TextView edittitel = findViewById(R.id.edittext);
        // The caller must put an Aimakeentity under "date"; every later step in onCreate reads it.
        aimakeentity = (Aimakeentity) getIntent().getSerializableExtra("date");
        title.setText(aimakeentity.getTitel());
        describe.setText(aimakeentity.getDescribe());
        edittitel.setText(aimakeentity.getEdittitel());
        findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // feeaback is assigned below, but before any click can reach this listener, so the
                // field is set by then.
                feeaback.setText("");
            }
        });
        TextView textnumber = findViewById(R.id.textnumber);
        feeaback = findViewById(R.id.feeaback);
        feeaback.setHint(aimakeentity.getPrompt());
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 3000 is display text only; this watcher counts characters and does not cut
                // input. For example, 12 typed characters show "12/3000".
                textnumber.setText(s.length() + "/3000");
            }
        });
        LinearLayout selenly = findViewById(R.id.selely);
        // The selector row is made visible only for these two markers; otherwise it keeps the
        // layout's own visibility.
        if (aimakeentity.getTitel().contains("代码编程") || aimakeentity.getTitel().contains("文案翻译")) {
            selenly.setVisibility(View.VISIBLE);
        }
        Spinner spinner = findViewById(R.id.spinner);//拿到Spinner
        List<String> data_list = new ArrayList<String>();
        // A title containing both markers gets all eight entries, and javaandenglish ends as "英文"
        // because the second block runs last.
        if (aimakeentity.getTitel().contains("代码编程")) {
            data_list.add("Java");
            data_list.add("JavaScript");
            data_list.add("PHP");
            data_list.add("Objective-C");
            javaandenglish = "Java";
        }
        if (aimakeentity.getTitel().contains("文案翻译")) {
            data_list.add("英文");
            data_list.add("中文");
            data_list.add("日语");
            data_list.add("韩日");
            javaandenglish = "英文";

        }
        // With neither marker the list is empty, so the spinner offers nothing and javaandenglish
        // stays null.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);//设置下拉列表的风格
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                // Spinner also reports its first item once the adapter is set, which keeps
                // javaandenglish in step with the visible choice.
                javaandenglish = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });


        findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefix is rebuilt on every press from the current choice. Choosing "PHP"
                // gives "用PHP", and "日语" gives "日语翻译". Other titles keep the starttext they
                // arrived with.
                aitext = feeaback.getText().toString();
                if (aimakeentity.getTitel().contains("代码编程")) {
                    aimakeentity.setStarttext("用" + javaandenglish);
                }
                if (aimakeentity.getTitel().contains("文案翻译")) {
                    aimakeentity.setStarttext(javaandenglish + "翻译");
                }
                if (!TextUtils.isEmpty(aitext)) {
                    // Text is required first; after that, the "ismember" flag decides between the
                    // VIP dialog and opening the chat screen.
                    if (!SharedUtil.getBoolean("ismember")) {
                        Showdiog showdiog = new Showdiog();
                        showdiog.showdiogvip(AimakeActivity.this);
                    } else {
                        Intent intent = new Intent(AimakeActivity.this, AichatActivity.class);
                        intent.putExtra("title", aimakeentity.getTitel());
                        intent.putExtra("addtext", aimakeentity.getStarttext());
                        intent.putExtra("edittext", aitext);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(AimakeActivity.this, "请输入您的内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The one pending retry; sendtext replaces it and onDestroy cancels it.
     */
    private TimerTask task;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread run
     * on the main thread.
     */
    Handler handler = new Handler();

    public void sendtext(String text) {
        // Closing and reshowing reuses the dialog on retries; only the first call creates one.
        if (showbuffer != null) {
            showbuffer.closedialog();
            showbuffer.showdialogload(this);
        } else {
            showbuffer = new Showbuffer().showdialogload(this);
        }
        // The prompt sent is starttext followed directly by the text. The work runs on an io
        // thread, and callbacks come back on the main thread so they can touch views and start
        // activities.
        ApiRetrofit.getInstance().getApiService()
                .addGptQusetiongDelay(SharedUtil.getString("userID"), aimakeentity.getStarttext() + text,"GPT-3.5","gpt-3.5-turbo").subscribeOn(Schedulers.io())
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
                    public void onNext(String json) {
                        System.out.println(json);
                        // The first parse only reads the code; the reply is then parsed again into
                        // the type that matches that code.
                        Codeentity response = new Gson().fromJson(json, Codeentity.class);
                        if (response.getCode() == 1) {
                            if (showbuffer != null) {
                                showbuffer.closedialog();
                            }
                            Aitextentity aitextentity = new Gson().fromJson(json, Aitextentity.class);
                            Intent intent = new Intent(AimakeActivity.this, AnswerActivity.class);
                            intent.putExtra("title", aimakeentity.getTitel());
                            intent.putExtra("problem", text);
                            intent.putExtra("answer", aitextentity.getInfo());
                            startActivity(intent);
                        } else if (response.getCode() == -1) {
                            // delaytime is in seconds. For example, 5 gives a first run after 5 ×
                            // 1000 = 5000 ms.
                            Timeentity timeentity = new Gson().fromJson(json, Timeentity.class);
                            Log.d("print", this.getClass().getSimpleName() + ">>>>----执行延时--------->" + timeentity.getInfo().getDelaytime());
                            // Cancelling any earlier task keeps a single retry pending when
                            // several -1 replies arrive.
                            if (task != null) {
                                task.cancel();// 将原任务从队列中移除
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.d("print", "打印>>>----执行方法-----延时-->" + timeentity.getInfo().getDelaytime());
                                    // Cancelling inside the first run stops the daily period given
                                    // to schedule from ever repeating it.
                                    task.cancel();
                                    // 回到主线程重新发送
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry goes back through sendtext, so the dialog
                                            // is reopened and the same text is sent again.
                                            sendtext(text);
                                        }
                                    });
                                }
                            };
                            // Each -1 reply creates a new Timer, which has its own background
                            // thread.
                            Timer timer = new Timer();
                            timer.schedule(task, timeentity.getInfo().getDelaytime() * 1000, 24 * 60 * 60 * 1000);//Delay为long,period为long
                        } else if (response.getCode() == -2) {
                            if (showbuffer != null) {
                                showbuffer.closedialog();
                            }
                            Toast.makeText(AimakeActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a scheduled retry from starting activities after this screen is
        // gone.
        if (task != null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }

    }


}
