/*
 * Text field that paints a fixed title inside its left edge. The attribute constructors read the
 * title text, colour and size. When a title is given, they build its paint and widen the left
 * padding so typed text starts after it. onDraw then paints the title over the field on each draw.
 * The one-argument constructor sets no title, so that field behaves as a plain EditText.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gardatec.android.LotteryAttrs;

public class TenpayTitledEditText extends EditText {
    private String title;
    private Paint titlePaint;
    private float titleSize;
    private int titleColor;
    private float titleBaseline;

    public TenpayTitledEditText(final Context context) {
        super(context);
    }

    public TenpayTitledEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        try {
            // Indices below are positions in LotteryAttrs.fourthAttrs: 0 is the title, 1 the
            // colour, 2 the size.
            TypedArray array = context.obtainStyledAttributes(attrs, LotteryAttrs.fourthAttrs);
            title = array.getString(0);
            // The defaults are 14 pixels, since getDimension returns raw pixels, and black.
            titleSize = array.getDimension(2, 14);
            titleColor = array.getColor(1, Color.BLACK);
            array.recycle();

            if (title != null) {
                titlePaint = new Paint();
                titlePaint.setTypeface(Typeface.create(Typeface.MONOSPACE,
                        Typeface.NORMAL));
                titlePaint.setAntiAlias(true);
                titlePaint.setTextSize(titleSize);
                titlePaint.setColor(titleColor);
                // leave room on the left for the title
                int titleWidth = (int) titlePaint.measureText(title);
                // The measured width plus 16 pixels: with zero original left padding, this leaves
                // 6 pixels between the title, drawn from x = 10, and the text. A later setPadding
                // call replaces this room.
                setPadding(titleWidth + 16 + getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
                // A quarter of the font's height from top to descent, used to push the title's
                // baseline below the vertical centre; for example, top -15 and descent 4 give 19 /
                // 4 = 4.75.
                titleBaseline = (titlePaint.getFontMetrics().descent - titlePaint
                        .getFontMetrics().top) / 4;
            }
        } catch (final Exception e) {
            // Failures are printed and construction carries on.
            e.printStackTrace();
        }
    }

    public TenpayTitledEditText(final Context context, final AttributeSet attrs,
            final int defStyle) {
        // Same setup as the two-argument constructor, for callers passing a default style.
        super(context, attrs, defStyle);

        try {
            final TypedArray array = context.obtainStyledAttributes(attrs, LotteryAttrs.fourthAttrs);

            title = array.getString(0);
            titleSize = array.getDimension(2, 14);
            titleColor = array.getColor(1, Color.BLACK);
            array.recycle();

            if (title != null) {
                titlePaint = new Paint();
                titlePaint.setTypeface(Typeface.create(Typeface.MONOSPACE,
                        Typeface.NORMAL));
                titlePaint.setAntiAlias(true);
                titlePaint.setTextSize(titleSize);
                titlePaint.setColor(titleColor);
                // leave room on the left for the title
                final int titleWidth = (int) titlePaint.measureText(title);
                setPadding(titleWidth + 16 + getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), getPaddingBottom());
                debug(3);
                titleBaseline = (titlePaint.getFontMetrics().descent - titlePaint
                        .getFontMetrics().top) / 4;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (title != null) {
            // Adding getScrollX keeps the title at the field's left edge while its text scrolls
            // sideways; y is half the height plus titleBaseline, so a 48-pixel field gives 24 +
            // 4.75.
            canvas.drawText(title, getScrollX() + 10, getHeight() / 2
                    + titleBaseline, titlePaint);
        }
    }

}
