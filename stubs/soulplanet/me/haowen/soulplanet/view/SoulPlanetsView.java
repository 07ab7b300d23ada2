// Small stand-in for the me.haowen.soulplanet library, which no registry serves here.
package me.haowen.soulplanet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import me.haowen.soulplanet.adapter.PlanetAdapter;

/** Shows the adapter's tags as a plain wrapping flow of rows (no 3D, no animation). */
public class SoulPlanetsView extends ViewGroup {

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    private PlanetAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public SoulPlanetsView(Context context) {
        super(context);
    }

    public SoulPlanetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PlanetAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setOnDataSetChangeListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataSetChangeListener(this::buildTags);
        }
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * Only getCount and getView of the adapter are called here; the adapter's getPopularity and
     * onThemeColorChanged go unused in this stub, while the library's view calls them for its
     * tags.
     */
    private void buildTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tag = adapter.getView(getContext(), i, this);
            tag.setClickable(true);
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onItemClick(SoulPlanetsView.this, v, position);
                }
            });
            addView(tag);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int[] size = flow(unbounded ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec), false);
        setMeasuredDimension(
                resolveSize(Math.max(size[0], getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(size[1], getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Tags sit in fixed, flat rows that wrap at the view's width, and dragging does nothing;
        // the library's view instead spreads them over a sphere that turns on touch.
        flow(r - l, true);
    }

    /** Walks the measured children in wrapping rows; returns the used width and height. */
    private int[] flow(int width, boolean place) {
        int maxRight = width == Integer.MAX_VALUE ? width : width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = x;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, h);
        }
        return new int[] {usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom()};
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p != null;
    }
}
