// Small stand-in for the me.haowen.soulplanet library, which no registry serves here.
package me.haowen.soulplanet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Supplies one tag view per item to a SoulPlanetsView. */
public abstract class PlanetAdapter {

    /** Hook the attached view uses to hear about data changes. */
    public interface OnDataSetChangeListener {
        void onChange();
    }

    private OnDataSetChangeListener listener;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor);

    /** Tells the attached SoulPlanetsView to rebuild its tags. */
    public void notifyDataSetChanged() {
        if (listener != null) {
            listener.onChange();
        }
    }

    public void setOnDataSetChangeListener(OnDataSetChangeListener listener) {
        this.listener = listener;
    }
}
