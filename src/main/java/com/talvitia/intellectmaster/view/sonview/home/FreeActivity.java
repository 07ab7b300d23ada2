/*
 * Runs a scripted question-and-answer chat. The user picks a stored question from the tag cloud,
 * from MostaskActivity (request code 2) or from the launching intent, and the send button posts it
 * after a random delay. Question and answer pairs come from a JSON string kept in SharedUtil under
 * "Questionanswerentity" and parsed with Gson. After the question is posted, a background thread
 * posts seven one-second updates back through handler: six waiting messages, then the stored
 * answer. send and receive share mDataArrays, and each new message replaces a trailing waiting
 * message.
 */
package com.talvitia.intellectmaster.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.adapter.TestAdapter;
import com.talvitia.intellectmaster.adapter.WeChatAdapter;
import com.talvitia.intellectmaster.entity.ChatMsgEntity;
import com.talvitia.intellectmaster.entity.Questionanswerentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.sonview.my.course.CourseActivity;
import com.talvitia.intellectmaster.weight.LoadtimeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.haowen.soulplanet.view.SoulPlanetsView;

public class FreeActivity extends AppCompatActivity {
    private TextView editext;
    private TestAdapter adapterq;
    private WeChatAdapter adapter;
    private RecyclerView rl;
    private LinearLayout sendstr;
    private LoadtimeView loadsend;
    /**
     * The chosen question and answer pair, set by a tag click, by onActivityResult or by the
     * launching intent's extras; the send button refuses to act while queststr is null or empty.
     */
    private String queststr;
    private String answerstr;
    private NestedScrollView nesl;
    /**
     * Same list as the tag adapter's data, so a tag's position indexes straight into it; stays
     * null when no stored JSON exists.
     */
    private List<Questionanswerentity.InfoBean> info;
    /**
     * Counts waiting updates across every send and is never reset, so the number of dots keeps
     * cycling from where the previous answer left off.
     */
    int tick=0;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free2);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏文字颜色及图标为深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so the fullscreen layout flag
                // must be passed again together with the light status bar flag.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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
        nesl = findViewById(R.id.nesl);
        SoulPlanetsView soulPlanetsView = findViewById(R.id.soulPlanetView);
        // The adapter is kept in adapterq because the stored questions are handed to it further
        // down.
        soulPlanetsView.setAdapter(adapterq = new TestAdapter());
        soulPlanetsView.setOnTagClickListener(new SoulPlanetsView.OnTagClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // The position is used unchanged as an index into info; this lines up only because
                // info and the adapter hold the same list.
                queststr=info.get(position).getQuest();
                answerstr=info.get(position).getAnswer();
                editext.setText(queststr);
            }
        });
        // With no stored string, parsing is skipped, so the tag cloud gets no data and info stays
        // null.
        if (null != SharedUtil.getString("Questionanswerentity")) {
            Gson gson = new Gson();
            Questionanswerentity questionanswerentity = gson.fromJson(SharedUtil.getString("Questionanswerentity"), Questionanswerentity.class);
            info=questionanswerentity.getInfo();
            adapterq.setDatas(questionanswerentity.getInfo());

        }
        editext = findViewById(R.id.editext);
        editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreeActivity.this, MostaskActivity.class);
                // Both this field and the mostask label use request code 2, which onActivityResult
                // checks before reading the chosen pair.
                startActivityForResult(intent, 2);
            }
        });

        findViewById(R.id.cleanstr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.refresh();
                editext.setText("");
            }
        });
        TextView mostask = findViewById(R.id.mostask);
        mostask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreeActivity.this, MostaskActivity.class);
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
                // Reuses the mostask label's click, so the chat's hot link opens the picker with
                // the same request code.
                mostask.performClick();
            }
            @Override
            public void onClickjiaocheng() {
                startActivity(new Intent(FreeActivity.this, CourseActivity.class));
            }
        });
        rl.setAdapter(adapter);
        // Must run after rl.setAdapter, because receive pushes the message list into adapter and
        // scrolls rl; it seeds the chat with one incoming message.
        receive("hbifnbifdn");
        sendstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(queststr)){
                    sendaitext(queststr,answerstr);
                }else{
                    Toast.makeText(FreeActivity.this,"请选择最多人问的问题",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A caller may prefill the question; the answer extra is read only when a question is
        // present.
        Intent intent = getIntent();
        queststr = intent.getStringExtra("Quest");
        if (queststr != null) {
            answerstr = intent.getStringExtra("Answer");
            editext.setText(queststr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the current question untouched.
        if (resultCode==RESULT_OK&&requestCode==2){
            queststr = data.getStringExtra("Quest");
            answerstr=data.getStringExtra("Answer");
            editext.setText(queststr);
        }
    }

    /**
     * When false, receive drops incoming waiting messages; sendaitext sets it back to true before
     * each round of updates.
     */
    boolean isload=true;
    public void sendaitext(String quest, String daan) {
        // The delay is drawn in seconds from min inclusive to max exclusive, e.g. min 2 and max 5
        // gives 2, 3 or 4. nextInt needs a positive bound, so qiantaiMax must exceed qiantaiMin.
        int time=SharedUtil.getInt("qiantaiMin")+new Random().nextInt(SharedUtil.getInt("qiantaiMax")-SharedUtil.getInt("qiantaiMin"));
        // The send button is hidden and the loading view shown until the delayed post runs, so a
        // second send cannot start during the delay.
        sendstr.setVisibility(View.GONE);
        loadsend.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(quest);
                editext.setText("");
                sendstr.setVisibility(View.VISIBLE);
                loadsend.setVisibility(View.GONE);
                isload=true;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // Seven passes, one per second. Passes 0 to 5 post a waiting message and
                        // pass 6 posts the answer, so the answer appears about seven seconds after
                        // the question.
                        for (int j = 0; j < 7; j++) {
                            tick++;
                            try {
                                sleep(1000);// sleep for 1000 ms
                                // Copied into a final local so the posted Runnable can read this
                                // pass's index.
                                int finalJ = j;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(finalJ>5){
                                            receive(daan);
                                        }else{
                                            // Each waiting message replaces the previous one at
                                            // the end of the list, so only the dots appear to
                                            // change.
                                            receive("请您耐心等待，问答机器人正在输入中"+getnumber(tick));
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
        },time*1000);

    }

    /**
     * Returns tick modulo 6 dots, e.g. 8 gives 2 dots and 6 gives none.
     */
    public String getnumber(int i){
        int number=i%6;
        StringBuffer numberstr=new StringBuffer();
        for (int k=0;k<number;k++){
            numberstr.append(".");
        }
        return numberstr.toString();
    }

    private void send(String contString) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setMsgType(false);
        entity.setText(contString);
        if(mDataArrays.size()>0){
            // Only the last entry is checked, so at most one trailing waiting message is dropped
            // before the question is added.
            if (mDataArrays.get(mDataArrays.size()-1).getText().contains("请您耐心等待")){
                mDataArrays.remove(mDataArrays.size()-1);
            }
        }
        mDataArrays.add(entity);
        adapter.setDatas(mDataArrays);
        rl.scrollToPosition(mDataArrays.size() - 1);
        // The list sits inside a NestedScrollView, so scrolling the RecyclerView alone does not
        // reach the bottom; the outer view is scrolled too.
        nesl.fullScroll(NestedScrollView.FOCUS_DOWN);//滑到底部
    }

    private void receive(String content) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setMsgType(true);
        entity.setText(content);
        if(mDataArrays.size()>0){
            if (mDataArrays.get(mDataArrays.size()-1).getText().contains("请您耐心等待")){
                mDataArrays.remove(mDataArrays.size()-1);
            }
        }
        // A waiting message is still kept while isload is false if it does not contain the waiting
        // text; any other content is always added.
        if(isload){
            mDataArrays.add(entity);
        }else{
            if(!content.contains("请您耐心等待")){
                mDataArrays.add(entity);
            }
        }
        adapter.setDatas(mDataArrays);
        rl.scrollToPosition(mDataArrays.size() - 1);
        nesl.fullScroll(NestedScrollView.FOCUS_DOWN);
    }

    /**
     * Message list shared by send and receive and handed to the adapter after every change; it
     * lives only as long as this activity.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending send and the queued chat updates of the closed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
