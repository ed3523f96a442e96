// Stand-in for the SlidingMenu library's SlidingMenu (no drag gestures): wraps an activity's content,
// shows the menu panel above it on the left; a tap on the uncovered strip at the right closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private final View dim;
    private final FrameLayout menuPanel;
    private int mode, touchModeAbove, shadowWidth, shadowDrawableRes, behindOffset;
    private boolean fadeEnabled;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        dim = new View(context);
        dim.setVisibility(GONE);
        dim.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dim.setVisibility(GONE);
                menuPanel.setVisibility(GONE);
            }
        });
        menuPanel = new FrameLayout(context);
        menuPanel.setBackgroundColor(Color.WHITE);
        menuPanel.setClickable(true);
        menuPanel.setVisibility(GONE);
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menuPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /**
     * Shadow width and drawable are stored but never drawn, unlike the library, which draws the
     * shadow beside the content.
     */
    public void setShadowWidthRes(int res) {
        shadowWidth = getResources().getDimensionPixelSize(res);
    }

    public void setShadowDrawable(int res) {
        shadowDrawableRes = res;
    }

    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
        ((LayoutParams) menuPanel.getLayoutParams()).rightMargin = behindOffset;
        menuPanel.requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slide style is ignored, whereas the library handles SLIDING_WINDOW by wrapping the
        // window decor's child instead.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int i = 0;
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child, i++);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menuPanel.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuPanel, true);
    }

    /**
     * The panel appears at once, without the library's slide animation.
     */
    public void showMenu() {
        dim.setBackgroundColor(fadeEnabled ? Color.argb(Math.round(255 * fadeDegree), 0, 0, 0) : Color.TRANSPARENT);
        dim.setVisibility(VISIBLE);
        menuPanel.setVisibility(VISIBLE);
    }
}
