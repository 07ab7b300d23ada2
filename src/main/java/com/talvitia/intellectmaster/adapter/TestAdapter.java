/*
 * Feeds question entries to a soul-planet view as PlanetView stars, each labelled with its
 * question text. setDatas swaps in the caller's list and asks the planet to redraw; getCount
 * exposes at most the first 40 entries, and getView builds a fresh star for each index in that
 * range. getPopularity gives each star a value cycling from 0 to 9 by index.
 */
package com.talvitia.intellectmaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.talvitia.intellectmaster.entity.Questionanswerentity;

import java.util.ArrayList;
import java.util.List;

import me.haowen.soulplanet.adapter.PlanetAdapter;
import me.haowen.soulplanet.utils.SizeUtils;
import me.haowen.soulplanet.view.PlanetView;

public class TestAdapter extends PlanetAdapter {

    private   List<Questionanswerentity.InfoBean> datas;

    public TestAdapter() {

        this.datas = new ArrayList<>();
    }


    public void setDatas(List<Questionanswerentity.InfoBean>datas){
        this.datas=datas;
        notifyDataSetChanged();
    }







    @Override
    public int getCount() {
        // Caps the star count at 40: with 55 entries only indices 0 to 39 are built, with 12
        // entries all 12 are.
        if (datas.size()>40){
            return 40;
        }else {
            return datas.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public View getView(Context context, final int i, ViewGroup viewGroup) {
        PlanetView planetView = new PlanetView(context);

        planetView.setHasShadow(false);
        planetView.setSign(datas.get(i).getQuest());
        // Even indices get the first colour and odd ones the second, so neighbouring stars
        // alternate.
        planetView.setStarColor(i % 2 == 0 ? 0xFFFBD8D8 : 0xFFC1F1F2);
        planetView.setHasShadow(false);
        planetView.setMatchColor(0xFFFFFF);
        planetView.setMatchColor(Color.WHITE);

        // Each star is sized 50 by 85 dp with 20 dp of top padding, converted to pixels for the
        // current screen density.
        int width = SizeUtils.dp2px(context, 50);
        int height = SizeUtils.dp2px(context, 85);
        int paddingTop = SizeUtils.dp2px(context, 20);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
        planetView.setPadding(0,paddingTop,0,0);
        planetView.setLayoutParams(layoutParams);
        return planetView;
    }

    @Override
    public int getPopularity(int i) {
        // Popularity depends only on the index, not on the entry: star 23 gets 3, star 40 would
        // get 0.
        return i % 10;
    }

    @Override
    public void onThemeColorChanged(View view, int i) {

    }
}
