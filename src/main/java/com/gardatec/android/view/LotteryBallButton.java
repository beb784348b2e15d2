/*
 * Renders a lottery ball as a Button that is gray while unselected and takes a red or blue
 * drawable while selected. The colour comes from a type value (0 red, anything else blue) read
 * from styled attributes or passed to setType. When a touch is released, the button asks its
 * BooleanCallback whether it may flip to the opposite state and changes only if approved.
 * setBallSelected sets the state directly without asking.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.gardatec.android.LotteryAttrs;
import com.gardatec.android.R;

/**
 * 竞彩球按钮, 点击响应状态改变通过回调方式触发
 */
public class LotteryBallButton extends Button {
    private int type;
    private BooleanCallback toggleListener;
    /**
     * Drawable shown while selected. The unselected look is always the gray ball, so this is the
     * only place the type becomes visible.
     */
    private int ballDrawable;
    /**
     * Public so the owning view can read each ball's state directly when collecting selected
     * indexes.
     */
    public boolean selected;

    public LotteryBallButton(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setTextColor(0xff636158);
        setTextSize(12);
        setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        setBackgroundResource(R.drawable.grayball);
        if (!isDrawingCacheEnabled()) {
            setDrawingCacheEnabled(true);
        }
    }

    public LotteryBallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LotteryBallButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Any exception is printed and swallowed. If obtaining the attributes fails, type stays 0,
     * ballDrawable stays unset and none of the styling below is applied.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, LotteryAttrs.secondAttrs);
            // 索引1: 彩球类型
            type = a.getInt(1, 0);
            a.recycle();

            if (type == 0) {
                ballDrawable = R.drawable.redball;
            } else {
                ballDrawable = R.drawable.blueball;
            }

            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            setTextColor(0xff636158);
            setTextSize(12);
            setBackgroundResource(R.drawable.grayball);
            setPadding(0, 0, 0, 0);
            if (!isDrawingCacheEnabled()) {
                setDrawingCacheEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type: 彩球类型:  0:红球  1：蓝球
     * @param type
     */
    public final void setType(int type) {
        // Only the stored drawable changes. The background is not redrawn until the next selection
        // change.
        this.type = type;
        if (type == 0) {
            ballDrawable = R.drawable.redball;
        } else {
            ballDrawable = R.drawable.blueball;
        }
    }

    public final void setToggleListener(BooleanCallback toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Bypasses the toggle listener, so a caller that keeps a selection count must adjust that
     * count itself.
     */
    public final void setBallSelected(boolean b) {
        this.selected = b;
        if (selected) {
            setBackgroundResource(ballDrawable);
            setTextColor(Color.WHITE);
        } else {
            setBackgroundResource(R.drawable.grayball);
            setTextColor(0xff636158);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action without calling super consumes the whole gesture. Only
        // ACTION_UP does anything, and the Button's own click handling never runs.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (toggleListener != null) {
                // The listener receives the state the ball would move to. If it returns false
                // nothing changes, and with no listener set a tap does nothing.
                boolean allow = toggleListener.check(!selected);
                if (!allow) {
                    break;
                }

                selected = !selected;
                if (selected) {
                    setBackgroundResource(ballDrawable);
                    setTextColor(Color.WHITE);
                } else {
                    setBackgroundResource(R.drawable.grayball);
                    setTextColor(0xff636158);
                }
            }
            break;
        }
        return true;
    }
}
