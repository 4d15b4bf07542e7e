/*
 * Draws a row of titles in equal columns and marks the column at index, kept in step with a
 * ViewPager both ways. A tap sets index and moves the pager, and the pager's page selection moves
 * index back. Taps change pages only after setViewPager has been called. Index is not checked
 * against the title count, so the caller must keep it within range.
 */
package com.my.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of equal-width tab titles over a ViewPager: the selected title takes the active colour and
 * is marked by a line or a point under it. Tapping a title selects its page.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    /** How the selected tab is marked. */
    public enum StripType {
        LINE, POINT
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: a null passed to setTitles becomes an empty array, which makes drawing and touch
     * do nothing.
     */
    private String[] titles = new String[0];
    private int activeColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private StripType stripType = StripType.LINE;
    private ViewPager viewPager;
    /**
     * The selected column. It sets which title takes the active colour and where the marker is
     * drawn.
     */
    private int index;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the 15sp text follow the user's font size setting.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitles(String... titles) {
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    public void setStripType(StripType type) {
        stripType = type;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Moves the listener from any previous pager to this one, so only one pager drives the strip.
     * pager must not be null.
     */
    public void setViewPager(ViewPager pager, int index) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        this.index = index;
        // When the page changes, setCurrentItem also triggers onPageSelected, which sets index to
        // this same value.
        pager.setCurrentItem(index);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for 44dp within what the parent allows, while the width takes the
        // parent's size like a plain View.
        int wanted = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        // For example, 3 titles in a 360 px wide view give 120 px columns, with title centres at
        // 60, 180 and 300.
        float tabWidth = getWidth() / (float) titles.length;
        float density = getResources().getDisplayMetrics().density;
        // Subtracting half of ascent plus descent puts the text's vertical middle on the view's
        // middle. Ascent is negative, so this moves the baseline down.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == index ? activeColor : inactiveColor);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2, baseline, textPaint);
        }
        stripPaint.setColor(activeColor);
        float centerX = tabWidth * index + tabWidth / 2;
        if (stripType == StripType.POINT) {
            // The point is a dot of 2.5dp radius, 4dp above the bottom edge, under the selected
            // column's centre.
            canvas.drawCircle(centerX, getHeight() - 4 * density, 2.5f * density, stripPaint);
        } else {
            // The line spans the whole selected column and is 2dp tall along the bottom edge.
            canvas.drawRect(tabWidth * index, getHeight() - 2 * density, tabWidth * (index + 1), getHeight(), stripPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Finds the column from where the finger lifts, clamped so a lift past either edge
            // picks the first or last tab. For example, x = 250 with 120 px columns gives 2.
            int tapped = Math.min(titles.length - 1, Math.max(0, (int) (event.getX() / (getWidth() / (float) titles.length))));
            index = tapped;
            if (viewPager != null) {
                viewPager.setCurrentItem(tapped);
            }
            invalidate();
        }
        // Returning true for every event claims the gesture at ACTION_DOWN, which is what lets
        // ACTION_UP arrive here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A page change made by swiping or by code lands here and redraws the marker in its new
        // column.
        index = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
