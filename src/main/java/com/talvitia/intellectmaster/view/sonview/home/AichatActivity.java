/*
 * Runs a chat screen that shows each question as a bubble, sends it after a random configured
 * delay, and answers it. The answer comes from a server call, or, for a preset picked in
 * MostaskActivity and left unedited, from the stored answer after about seven seconds. While a
 * reply is pending, the shared flag isload blocks new sends. A background thread also posts a
 * ticking wait bubble each second through the main-thread handler. A server reply with code -1
 * schedules a one-shot resend on timer. Two static layout listeners show keyboardly while the soft
 * keyboard is up and size it to the keyboard's height.
 */
package com.talvitia.intellectmaster.view.sonview.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.adapter.WeChatAdapter;
import com.talvitia.intellectmaster.api.ApiRetrofit;
import com.talvitia.intellectmaster.entity.Aitextentity;
import com.talvitia.intellectmaster.entity.ChatMsgEntity;
import com.talvitia.intellectmaster.entity.Codeentity;
import com.talvitia.intellectmaster.entity.Timeentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.sonview.my.course.CourseActivity;
import com.talvitia.intellectmaster.weight.LoadtimeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AichatActivity extends AppCompatActivity {
    //等待提示的计数
    int tick = 0;
    /**
     * Built on the main thread with the activity, so runnables posted here run on the UI thread.
     * The ticker threads and the resend task rely on that to touch views and the list.
     */
    Handler handler = new Handler();
    private WeChatAdapter adapter;
    /**
     * Holds every chat bubble. After each change the whole list is handed to adapter.setDatas and
     * scrolled to its last entry.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private LinearLayout sendstr;
    private LoadtimeView loadsend;
    private EditText sendedit;
    private String queststr;
    private String answerstr;
    /**
     * Set only from a preset picked in onActivityResult and cleared on the next send, so a stored
     * answer is used at most once per pick.
     */
    private boolean free;
    private String addtext; //拼接用字段
    private RecyclerView rl;
    /**
     * The pending resend for a -1 reply. It is cancelled and replaced when another -1 arrives, so
     * at most one is scheduled here.
     */
    private TimerTask task;
    /**
     * One timer thread runs every resend; onDestroy cancels it.
     */
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aichat);
        //透明状态栏
        Window window = getWindow();
        // From Lollipop on, content is drawn under a transparent status bar, and from M the
        // light-status-bar flag gives dark icons. KitKat falls back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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
        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        sendedit = findViewById(R.id.sendedit);
        TextView cleanstr = findViewById(R.id.cleanstr);
        cleanstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.refresh();
                sendedit.setText("");
            }
        });
        final TextView mostask = findViewById(R.id.mostask);
        mostask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AichatActivity.this, MostaskActivity.class);
                // Request code 2 is matched in onActivityResult to read the picked question.
                startActivityForResult(intent, 2);
            }
        });
        sendstr = findViewById(R.id.sendstr);
        loadsend = findViewById(R.id.loadsend);
        rl = findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WeChatAdapter(this);
        adapter.setOnItemClickListener(new WeChatAdapter.OnItemClickListener() {
            @Override
            public void onClickhot() {
                // A hot-questions link inside a chat bubble reuses the mostask button's handler.
                mostask.performClick();
            }

            @Override
            public void onClickjiaocheng() {
                AichatActivity.this.startActivity(new Intent(AichatActivity.this, CourseActivity.class));
            }
        });
        rl.setAdapter(adapter);
        sendstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ts = sendedit.getText().toString();
                if (!TextUtils.isEmpty(ts)) {
                    // isload is true from the moment a question is sent until a reply arrives or the
                    // request fails, and new sends are refused meanwhile.
                    if (!isload) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(sendedit.getWindowToken(), 0);
                        // The stored answer is used only if the text still equals the picked
                        // question. For example, if the user picks a preset and then edits it, the
                        // edited text goes to the server instead. free is cleared either way.
                        if (free) {
                            free = false;
                            if (queststr.equals(ts)) {
                                sendaifreetext(queststr, answerstr);
                            } else {
                                sendaiviptext(ts);
                            }
                        } else {
                            sendaiviptext(ts);
                        }
                    } else {
                        Toast.makeText(AichatActivity.this, "机器人正在思考回答", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AichatActivity.this, "请编辑问题", Toast.LENGTH_SHORT).show();
                }
            }
        });
        final LinearLayout keyboardly = findViewById(R.id.keyboardly);
        //从底部弹出的layout 监听
        ViewGroup rootview = (ViewGroup) getWindow().getDecorView();
        // Listens on the decor view, so any layout change in the window re-checks the keyboard.
        doMonitorSoftKeyWord(rootview, new OnSoftKeyWordShowListener() {
            @Override
            public void hasShow(boolean show) {
                if (show) {
                    keyboardly.setVisibility(View.VISIBLE);
                } else {
                    keyboardly.setVisibility(View.GONE);
                }
            }
        });
        //获取手机到键盘高度
        getSoftKeyboardHeight(rootview, new OnGetSoftHeightListener() {
            @Override
            public void onShowed(int height) {
                Log.d("print", getClass().getSimpleName() + ">>>>-----height-------->" + height);
                // Runs once per process (see isFirst). keyboardly gets the measured keyboard
                // height so the panel shown with the keyboard matches it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.height = height;
                keyboardly.setLayoutParams(lp);
            }
        });
        Intent intent = getIntent();
        String textstr = intent.getStringExtra("title");
        // When a title is passed, the caller must also pass edittext, since its length is read
        // without a null check. addtext becomes a prefix sent to the server with each question but
        // not shown in the bubble.
        if (textstr != null) {
            tv_sign_in.setText(textstr);
            addtext = intent.getStringExtra("addtext");
            String edittextstr = intent.getStringExtra("edittext");
            sendedit.setText(edittextstr);
            sendedit.setSelection(edittextstr.length());
        } else {
            // With no title, a bot bubble is added. isload is still false and the text lacks the
            // wait phrase, so receive keeps it.
            receive("hbifnbifdn");
        }
    }

    public void sendaiviptext(final String ts) {
        // Gives a delay in seconds from min up to max minus one. For example, min 2 and max 5 give
        // 2, 3 or 4, so a 2000–4000 ms wait. Random.nextInt requires max to exceed min.
        int num = SharedUtil.getInt("qiantaiMin") + new Random().nextInt(SharedUtil.getInt("qiantaiMax") - SharedUtil.getInt("qiantaiMin"));
        sendstr.setVisibility(View.GONE);
        loadsend.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            public void run() {
                // The bubble shows ts alone while the server receives addtext plus ts.
                send(ts);
                sendstr.setVisibility(View.VISIBLE);
                loadsend.setVisibility(View.GONE);
                sendedit.setText("");
                if (addtext != null) {
                    sendtext(addtext + ts);
                } else {
                    sendtext(ts);
                }
                // Set in the same main-thread runnable as sendtext. Results are observed on the
                // main thread, so no callback can clear the flag before this line runs.
                isload = true;
                //等待回复期间每秒显示等待提示
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Loops until onNext or onError clears isload. The counter tick is a field
                        // that is never reset, so the dot count carries on from earlier waits.
                        while (isload) {
                            tick++;
                            try {
                                // Sleeps before posting, so the first wait bubble appears after
                                // one second and none is posted once isload is cleared during the
                                // sleep.
                                sleep(1000); //1秒之后判断是否有回信
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // receive drops the previous wait bubble and adds this
                                        // one, so the dots appear to animate in place.
                                        receive("请您耐心等待，问答机器人正在输入中" + getnumber(tick));
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        }, num * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is read, and data is then expected to carry Quest, since its length is
        // read.
        if (resultCode == RESULT_OK && requestCode == 2) {
            queststr = data.getStringExtra("Quest");
            answerstr = data.getStringExtra("Answer");
            free = data.getBooleanExtra("free", false);
            sendedit.setText(queststr);
            sendedit.setSelection(queststr.length());
        }
    }

    public void sendaifreetext(final String ts, final String daan) {
        // Uses the same random delay as sendaiviptext, so a preset answer looks no faster than a
        // server one.
        int num = SharedUtil.getInt("qiantaiMin") + new Random().nextInt(SharedUtil.getInt("qiantaiMax") - SharedUtil.getInt("qiantaiMin"));
        sendstr.setVisibility(View.GONE);
        loadsend.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            public void run() {
                // Nothing goes to the server here; the reply is the stored answer daan.
                send(ts);
                sendedit.setText("");
                sendstr.setVisibility(View.VISIBLE);
                loadsend.setVisibility(View.GONE);
                isload = true;
                //等待期间每秒显示等待提示，第7秒给出答案
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Runs seven one-second steps. Steps 0 to 5 post wait bubbles; step 6
                        // posts the answer, about seven seconds after the question appears.
                        for (int j = 0; j < 7; j++) {
                            tick++;
                            try {
                                sleep(1000);
                                final int finalJ = j;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalJ > 5) {
                                            // Clearing isload lets the next question be sent. The
                                            // answer then replaces the last wait bubble.
                                            isload = false;
                                            receive(daan);
                                        } else {
                                            receive("请您耐心等待，问答机器人正在输入中" + getnumber(tick));
                                        }
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        }, num * 1000);
    }

    public String getnumber(int i) {
        // The dot count cycles from 0 to 5. For example, tick 8 gives 2 dots and tick 6 gives
        // none.
        i = i % 6;
        StringBuffer sb = new StringBuffer();
        for (int m = 0; m < i; m++) {
            sb.append(".");
        }
        return sb.toString();
    }

    /**
     * Adds the user's question with message type false, which receive never uses.
     */
    private void send(String string) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setMsgType(false);
        entity.setText(string);
        //去掉正在等待请稍微的字符串
        if (mDataArrays.size() > 0) {
            // Removes a trailing wait bubble so the question follows the earlier conversation
            // directly.
            if (mDataArrays.get(mDataArrays.size() - 1).getText().contains("请您耐心等待")) {
                mDataArrays.remove(mDataArrays.size() - 1);
            }
        }
        mDataArrays.add(entity);
        adapter.setDatas(mDataArrays);
        rl.scrollToPosition(mDataArrays.size() - 1);
    }

    private void receive(String string) {
        ChatMsgEntity entity = new ChatMsgEntity();
        // Bot bubbles use message type true.
        entity.setMsgType(true);
        entity.setText(string);
        //去掉正在等待请稍微的字符串
        if (mDataArrays.size() > 0) {
            if (mDataArrays.get(mDataArrays.size() - 1).getText().contains("请您耐心等待")) {
                mDataArrays.remove(mDataArrays.size() - 1);
            }
        }
        //已有回信（isload = false）时不再加入等待的字符串
        if (!isload) {
            if (!string.contains("请您耐心等待")) {
                mDataArrays.add(entity);
            }
        } else {
            // While a reply is pending, wait bubbles are added too. Because a trailing one was
            // just removed, ticks replace each other rather than pile up.
            mDataArrays.add(entity);
        }
        adapter.setDatas(mDataArrays);
        rl.scrollToPosition(mDataArrays.size() - 1);
    }
    /**
     * Written only on the main thread: in the send runnables, handler posts, Rx callbacks and
     * onDestroy. It is read by the ticker threads to decide when to stop.
     */
    boolean isload = false;

    public void sendtext(final String text) {
        // Sends the stored user id, the full question text and two fixed model labels. The string
        // result is parsed in onNext.
        ApiRetrofit.getInstance().getApiService().addGptQusetiongDelay(SharedUtil.getString("userID"), text,
                "GPT-3.5",
                "gpt-3.5-turbo")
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
                        // Stops the ticker thread and lets the next question be sent.
                        isload = false;
                    }

                    @Override
                    public void onNext(final String s) {
                        // First parsed only for code and msg. The body is parsed again into the
                        // type that matches the code.
                        final Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                        // Code 1 carries the answer text in info.
                        if (codeentity.getCode() == 1) {
                            //和AI通信成功
                            final Aitextentity aitextentity = new Gson().fromJson(s, Aitextentity.class);
                            isload = false;
                            receive(aitextentity.getInfo());
                        } else if (codeentity.getCode() == -1) {
                            // A banned-word reply is shown as a fixed notice rather than the
                            // server text, and ends the wait.
                            if (codeentity.getMsg().contains("问题包含违禁词")) {
                                isload = false;
                                receive("您发送的内容存在违规敏感词汇，请修改后重新提交");
                                return;
                            }
                            // Otherwise info.delaytime gives the seconds until a resend. isload
                            // stays true, so the ticker keeps posting wait bubbles meanwhile.
                            final Timeentity timeentity = new Gson().fromJson(s, Timeentity.class);
                            Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + timeentity.getInfo().getDelaytime());
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.d("print", "打印>>>----执行方法-----延时-->" + timeentity.getInfo().getDelaytime());
                                    // The task cancels itself on its first run, so the 24-hour
                                    // period never produces a second run.
                                    task.cancel();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Hops from the timer thread to the main thread. The
                                            // resend repeats the same text and goes through this
                                            // same handling, so repeated -1 replies keep
                                            // rescheduling.
                                            sendtext(text);
                                        }
                                    });
                                }
                            };
                            //延时后重新发送，周期为24小时
                            timer.schedule(task, timeentity.getInfo().getDelaytime() * 1000, 24 * 3600 * 1000);
                            return;
                        } else if (codeentity.getCode() == -2) {
                            isload = false;
                            receive(codeentity.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending retry from resending the question after the screen is gone, with the
        // timer's thread, the pending send and the ticker thread.
        if (task != null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        isload = false;
    }

    /**
     * Static, so once any instance reports a keyboard height, no later instance in the same
     * process reports one.
     */
    private static boolean isFirst = true;

    /**
     * 获取键盘高度
     */
    public static void getSoftKeyboardHeight(final View rootview, final OnGetSoftHeightListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirst) {
                    //判断窗口可见区域大小
                    Rect r = new Rect();
                    rootview.getWindowVisibleDisplayFrame(r);
                    //获取屏幕的高度
                    int screenHeight = rootview.getRootView().getHeight();
                    //计算键盘高度
                    final int softKeyboardHeight = screenHeight - r.bottom;
                    // Counts the keyboard as up only when the hidden part exceeds a third of the
                    // root height. For example, root 2400 and visible bottom 1500 give 900, which
                    // is over 800.
                    boolean flag = softKeyboardHeight > screenHeight / 3;
                    if (flag) {
                        isFirst = false;
                        if (listener != null) {
                            listener.onShowed(softKeyboardHeight);
                        }
                        // Detaches itself after the first report, so later keyboard changes don't
                        // resize keyboardly.
                        rootview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        };
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * 监听软键盘的弹出和隐藏
     */
    public static ViewTreeObserver.OnGlobalLayoutListener doMonitorSoftKeyWord(final View rootview, final OnSoftKeyWordShowListener listener) {
        // Reports show or hide on every layout pass, so listeners may get the same value many
        // times. The listener is returned so a caller can detach it.
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                rootview.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = rootview.getRootView().getHeight();
                //计算键盘高度
                int softKeyboardHeight = screenHeight - r.bottom;
                Log.e("TAG", r.bottom + "#" + screenHeight);
                boolean flag = softKeyboardHeight > screenHeight / 3;
                if (listener != null) {
                    listener.hasShow(flag);
                }

            }
        };
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return globalLayoutListener;
    }

    /**
     * 获得键盘高度的监听器
     */
    public interface OnGetSoftHeightListener {
        /**
         * Receives the keyboard height in pixels.
         */
        void onShowed(int softHeight);
    }

    /**
     * 监听键盘展示
     */
    public interface OnSoftKeyWordShowListener {
        /**
         * show is true while the keyboard covers more than a third of the root height.
         */
        void hasShow(boolean show);
    }
}
