/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a line under the selected
 * title that slides to the next one as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a full-width line with square ends is drawn; the library's mode, width, round radius,
 * offset and interpolator setters are absent.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Rect> bounds = new ArrayList<>();
    private Integer[] colors = {Color.BLUE};
    private float lineHeight;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /** Page i's line takes colors[i % colors.length]. */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    /**
     * The library's LinePagerIndicator leaves onPageSelected empty and moves the line only from
     * onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
        // Without a scroll (e.g. the first page) this puts the line in place.
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setTitleBounds(List<Rect> bounds) {
        this.bounds = bounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= bounds.size()) {
            return;
        }
        Rect from = bounds.get(position);
        Rect to = position + 1 < bounds.size() ? bounds.get(position + 1) : from;
        float left = from.left + (to.left - from.left) * offset;
        float right = from.right + (to.right - from.right) * offset;
        int fromColor = colors[position % colors.length];
        int toColor = colors[(position + 1) % colors.length];
        paint.setColor((Integer) EVALUATOR.evaluate(offset, fromColor, toColor));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
