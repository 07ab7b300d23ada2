// Small stand-in for the me.haowen.soulplanet library, which no registry serves here.
package me.haowen.soulplanet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** One tag: a small filled star circle near the top and the sign text centred below it. */
public class PlanetView extends View {

    private final Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String sign = "";

    public PlanetView(Context context) {
        this(context, null);
    }

    public PlanetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starPaint.setStyle(Paint.Style.FILL);
        starPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setSign(String sign) {
        this.sign = sign == null ? "" : sign;
        invalidate();
    }

    /** The colour is taken as RGB and drawn opaque. */
    public void setStarColor(int color) {
        starPaint.setColor(color | 0xFF000000);
        invalidate();
    }

    /** The colour is taken as RGB and drawn opaque. */
    public void setMatchColor(int color) {
        textPaint.setColor(color | 0xFF000000);
        invalidate();
    }

    public void setHasShadow(boolean hasShadow) {
        if (hasShadow) {
            textPaint.setShadowLayer(2f, 0f, 1f, 0x80000000);
        } else {
            textPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float cx = (left + right) / 2f;
        float radius = Math.max(1f, Math.min(6f * density, (right - left) / 2f));
        float cy = getPaddingTop() + radius;
        canvas.drawCircle(cx, cy, radius, starPaint);
        int avail = Math.max(0, right - left);
        CharSequence text = TextUtils.ellipsize(sign, textPaint, avail, TextUtils.TruncateAt.END);
        float baseline = cy + radius + 4f * density - textPaint.ascent();
        canvas.drawText(text, 0, text.length(), cx, baseline, textPaint);
    }
}
