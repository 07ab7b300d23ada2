// Small stand-in for the me.haowen.soulplanet library, which no registry serves here.
package me.haowen.soulplanet.utils;

import android.content.Context;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** Converts dp to whole pixels for the context's screen density. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
