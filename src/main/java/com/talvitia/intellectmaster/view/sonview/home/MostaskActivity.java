/*
 * Lets the user pick a question from a tag cloud or from a hot-question list and returns it to the
 * caller. Both views are filled from the same stored JSON in SharedUtil, parsed with Gson. Either
 * click puts "Quest", "Answer" and a true "free" flag on the result with RESULT_OK and finishes,
 * which FreeActivity reads under request code 2.
 */
package com.talvitia.intellectmaster.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.adapter.HotquestionAdapter;
import com.talvitia.intellectmaster.adapter.TestAdapter;
import com.talvitia.intellectmaster.entity.Questionanswerentity;
import com.talvitia.intellectmaster.utils.SharedUtil;

import java.util.List;

import me.haowen.soulplanet.view.SoulPlanetsView;

public class MostaskActivity extends AppCompatActivity {
    private TestAdapter adapterq;
    private List<Questionanswerentity.InfoBean> info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostask);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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
        SoulPlanetsView soulPlanetsView = findViewById(R.id.soulPlanetView);
        soulPlanetsView.setAdapter(adapterq = new TestAdapter());
        // position indexes info directly because the tag adapter was given the same list; info is
        // null when no stored JSON exists.
        soulPlanetsView.setOnTagClickListener(new SoulPlanetsView.OnTagClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                String quest = info.get(position).getQuest();
                String answer=info.get(position).getAnswer();
                // The launching intent is reused as the result intent, so any extras the caller
                // put on it are returned along with the chosen pair.
                Intent intent = getIntent();
                intent.putExtra("Quest", quest);
                intent.putExtra("Answer",answer);
                intent.putExtra("free",true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Without a stored string, both the tag cloud and the hot list stay empty.
        if (null != SharedUtil.getString("Questionanswerentity")) {
            Gson gson = new Gson();
            Questionanswerentity questionanswerentity = gson.fromJson(SharedUtil.getString("Questionanswerentity"), Questionanswerentity.class);
            info=questionanswerentity.getInfo();
            adapterq.setDatas(questionanswerentity.getInfo());

        }

        RecyclerView hotproblemrl = findViewById(R.id.hotproblemrl);
        hotproblemrl.setLayoutManager(new LinearLayoutManager(this));
        HotquestionAdapter adapter = new HotquestionAdapter(this);
        hotproblemrl.setAdapter(adapter);
        // The hot list hands over the clicked bean itself, so no index lookup is needed, unlike
        // the tag cloud.
        adapter.setOnItemClickListener(new HotquestionAdapter.OnItemClickListener() {
            @Override
            public void onClick(Questionanswerentity.InfoBean bean) {
            String quest = bean.getQuest();
                String answer = bean.getAnswer();
                Intent intent = getIntent();
                intent.putExtra("Quest", quest);
                intent.putExtra("Answer",answer);
                intent.putExtra("free",true);
                setResult(RESULT_OK, intent);
                finish();
        }
        });
        // The same stored string is parsed a second time to fill the hot-question list.
        if (null != SharedUtil.getString("Questionanswerentity")) {
            Gson gson = new Gson();
            Questionanswerentity questionanswerentity = gson.fromJson(SharedUtil.getString("Questionanswerentity"), Questionanswerentity.class);
            adapter.setDatas(questionanswerentity.getInfo());
        }
    }
}
