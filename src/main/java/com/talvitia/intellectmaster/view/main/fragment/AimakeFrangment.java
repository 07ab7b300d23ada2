/*
 * Builds a menu screen of sixteen writing-task buttons, each tied to a preset Aimakeentity built
 * in onCreateView. A tap sends the user either to the login screen or to AimakeActivity with that
 * preset. The presets live only in a local list captured by the click listeners, so no state is
 * kept in fields. While resumed, the fragment is registered on the default EventBus, and it
 * unregisters in onPause so the two calls stay paired.
 */
package com.talvitia.intellectmaster.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.entity.Aimakeentity;
import com.talvitia.intellectmaster.entity.FirstEvent;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.sonview.make.AimakeActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AimakeFrangment extends Fragment {

    /**
     * Inflates the layout, builds the preset list and wires each button to one preset. The
     * returned view is what the framework attaches to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //绑定布局
        View root =inflater.inflate(R.layout.fragment_aimake, null);

        // Sixteen presets, each made of five strings passed to Aimakeentity. List position is what
        // binds a preset to a button, so inserting or reordering entries shifts which preset every
        // later button opens. The list is final so the anonymous listeners below can capture it.
        final List<Aimakeentity> list = new ArrayList<>();
        list.add(new Aimakeentity("通用内容写作","写作内容","写一篇","关于龟兔赛跑的作文","***请按照示例输入要求，帮您撰写文案***"));
        list.add(new Aimakeentity("作文写作","写作内容","写一篇","关于我的父亲的作文","***请按照示例输入要求，帮您撰写文案***"));
        list.add(new Aimakeentity("文案风格改写","改写内容","换风格","你好漂亮","***请按照示例输入要求，帮您用不同风格改写文案***"));
        list.add(new Aimakeentity("故事创作","创作内容","写一篇","凡人青城的修仙之旅","***请按照示例输入要求，帮您用不同风格改写文案***"));
        list.add(new Aimakeentity("文章扩写","扩写内容","扩写","我好想你","***请按照示例输入简短文案，帮您扩写文案***"));
        list.add(new Aimakeentity("文字纠错","纠错内容","检查错别字","在你的工作和生活中，周围总是有那么一些人，他们 总是不满足于现状，总是追求更高更好的生活。而另 一些人，则总是忙于沉浸于自己的情感世界中，很少 思考未来和现实的问题。","***请按照示例输入文案，帮您校对纠错文案***"));
        list.add(new Aimakeentity("日报生成","日报内容","写日报","负责产品调研；数据总结；项目落地跟进；","***请按照示例输入文案，帮您写日报***"));
        list.add(new Aimakeentity("周报生成","周报内容","写周报","负责产品调研；数据总结；项目落地跟进；","***请按照示例输入文案，帮您写周报***"));
        list.add(new Aimakeentity("月报生成","月报内容","写月报","负责产品调研；数据总结；项目落地跟进；","***请按照示例输入文案，帮您写月报***"));
        list.add(new Aimakeentity("代码编程","程序要求","用","helloword的打印输出；","***请按照示例输入要求，帮您写代码***"));
        list.add(new Aimakeentity("邮件生成","邮件主体","写邮件","因为家里的原因，明天申请请假一天，希望领导批准","***请按照示例输入文案，帮您写邮件***"));
        list.add(new Aimakeentity("文案翻译","翻译内容","翻译","helloword的打印输出；","***请按照示例输入内容，帮您翻译***"));
        list.add(new Aimakeentity("哄女友","女友生气原因","写道歉语","情人节我忘记送女朋友礼物","***请按照示例输入女朋友生气原因，帮您圆场***"));
        list.add(new Aimakeentity("哄男友","男友生气原因","写道歉语","我忘记男朋友生日的时间","***请按照示例输入男朋友生气原因，帮您圆场***"));
        list.add(new Aimakeentity("节日祝福","节日名称","写祝福语","中秋节","***请按照示例输入节日名称，帮您送祝福***"));
        list.add(new Aimakeentity("彩虹屁","夸赞优点","夸赞","表达能力强，情商高，温柔","***请按照示例输入想夸的优点，帮您夸夸ta***"));
        // Button makeaibtN opens list entry N-1. For example, makeaibt10 calls list.get(9), the
        // tenth preset. Each id must exist in fragment_aimake, or findViewById returns null and
        // setOnClickListener throws.
        root.findViewById(R.id.makeaibt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(0));
            }
        });
        root.findViewById(R.id.makeaibt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(1));
            }
        });
        root.findViewById(R.id.makeaibt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(2));
            }
        });
        root.findViewById(R.id.makeaibt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(3));
            }
        });
        root.findViewById(R.id.makeaibt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(4));
            }
        });
        root.findViewById(R.id.makeaibt6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(5));
            }
        });
        root.findViewById(R.id.makeaibt7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(6));
            }
        });
        root.findViewById(R.id.makeaibt8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(7));
            }
        });
        root.findViewById(R.id.makeaibt9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(8));
            }
        });
        root.findViewById(R.id.makeaibt10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(9));
            }
        });
        root.findViewById(R.id.makeaibt11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(10));
            }
        });
        root.findViewById(R.id.makeaibt12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(11));
            }
        });
        root.findViewById(R.id.makeaibt13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(12));
            }
        });
        root.findViewById(R.id.makeaibt14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(13));
            }
        });
        root.findViewById(R.id.makeaibt15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(14));
            }
        });
        root.findViewById(R.id.makeaibt16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomakeai(list.get(15));
            }
        });
        return root;
    }
    /**
     * Gates the AI screen behind login. When the value stored under userID is null, the user gets
     * a short toast and the one-key login screen, and the chosen preset is dropped, so they must
     * tap again after logging in.
     */
    public void gotomakeai(Aimakeentity aimakeentity){
        if (SharedUtil.getString("userID")==null){
            Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
            Intent intent =new Intent(getActivity(), OneKeyLoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent =new Intent(getActivity(), AimakeActivity.class);
            // The preset travels under the key "date", and AimakeActivity must read that same key
            // to get it back.
            intent.putExtra("date", aimakeentity);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registering on each resume pairs with the unregister in onPause. EventBus throws if the same
     * subscriber is registered twice, so moving either call without the other breaks the next
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event){
        final String state =event.getMsg();
        if (!state.equals("AimakeFrangment")){
            return;
        }
    }

    /**
     * Unregisters so a paused fragment receives no events, and the next onResume can register
     * again without an error.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
