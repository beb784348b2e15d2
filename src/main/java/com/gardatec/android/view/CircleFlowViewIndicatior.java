/*
 * Draws one horizontal row of page dots. For each page it draws an outer circle with a smaller
 * inner circle over it, then draws the selected page's dot on top with the fill paint. As an
 * ItemSelectListener, it moves the highlight on onItemSelected and takes the number of dots from
 * onItemCancelled. Radii, colors and fill or stroke styles come from styled attributes when the
 * view is inflated, and from fixed defaults when it is built in code.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardatec.android.LotteryAttrs;

public class CircleFlowViewIndicatior extends View implements ItemSelectListener {
    /**
     * Outer circle radius in pixels. It also sets the spacing, because dot centers are three radii
     * apart.
     */
    private float dotRadius = 8.0F;
    private float selectedRadius = 4.0F;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle edges.
     */
    private final Paint innerPaint = new Paint(1);
    private final Paint selectedPaint = new Paint(1);
    private final Paint outerPaint = new Paint(1);

    private int selectedIndex = 0;
    /**
     * Three dots are drawn until a listener call supplies the real page count.
     */
    private int pageCount = 3;

    public CircleFlowViewIndicatior(Context context) {
        super(context);
        this.applyStyles(-1, -1, -1, 1, 0, 0);
    }

    public CircleFlowViewIndicatior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads by index from LotteryAttrs.firstAttrs, with a default for each value. getDimension
        // returns pixels, so sizes given in dp arrive already scaled.
        TypedArray styleValues = context.obtainStyledAttributes(attrs, LotteryAttrs.firstAttrs);
        int fillType = styleValues.getInt(6, 1);
        int fillColor = styleValues.getColor(0, -1);
        int innerType = styleValues.getInt(5, 0);
        int innerColor = styleValues.getColor(1, 1157627903);
        int borderType = styleValues.getInt(7, 1);
        int borderColor = styleValues.getColor(2, -4072996);
        this.dotRadius = styleValues.getDimension(3, 8.0F);
        this.selectedRadius = styleValues.getDimension(4, 4.0F);
        styleValues.recycle();
        this.applyStyles(fillColor, innerColor, borderColor, fillType, innerType, borderType);
    }

    private void applyStyles(int fillColor, int innerColor, int borderColor, int fillType, int innerType, int borderType) {
        // The inner paint fills only for type 1 and strokes otherwise. The selected and outer
        // paints stroke only for type 0 and fill otherwise. For example, the code-only constructor
        // passes fillType 1, innerType 0 and borderType 0, which gives a filled selected dot over
        // stroked circles.
        switch(innerType) {
            case 1:
                this.innerPaint.setStyle(Paint.Style.FILL);
                break;
            case 0:
            default:
                this.innerPaint.setStyle(Paint.Style.STROKE);
        }

        this.innerPaint.setColor(innerColor);
        switch(fillType) {
            case 0:
                this.selectedPaint.setStyle(Paint.Style.STROKE);
                break;
            case 1:
            default:
                this.selectedPaint.setStyle(Paint.Style.FILL);
        }

        this.selectedPaint.setColor(fillColor);
        switch(borderType) {
            case 0:
                this.outerPaint.setStyle(Paint.Style.STROKE);
                break;
            case 1:
            default:
                this.outerPaint.setStyle(Paint.Style.FILL);
        }

        this.outerPaint.setColor(borderColor);
    }

    @Override
    public final void onItemSelected(int position) {
        this.selectedIndex = position;
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void onItemCancelled(int position) {
        // The argument is used as the number of pages, which is how AppCenterFlowView.setAppData
        // passes it.
        this.pageCount = position;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Center spacing is three radii, one diameter plus one radius gap. With radius 8 and no
        // padding, the centers sit at x = 8, 32 and 56, 8 pixels apart edge to edge.
        float strobe = this.dotRadius * 2.0F + this.dotRadius;
        float left = (float)this.getPaddingLeft();

        for(int i = 0; i < this.pageCount; ++i) {
            canvas.drawCircle(left + this.dotRadius + (float)i * strobe, (float)this.getPaddingTop() + this.dotRadius, this.dotRadius, this.outerPaint);
            canvas.drawCircle(left + this.dotRadius + (float)i * strobe, (float)this.getPaddingTop() + this.dotRadius, this.selectedRadius, this.innerPaint);
        }

        // Drawn after the loop so the selected dot covers the inner circle of its page.
        canvas.drawCircle(left + this.dotRadius + (float)this.selectedIndex * strobe, (float)this.getPaddingTop() + this.dotRadius, this.selectedRadius, this.selectedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int pageCountDimension;
        // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is AT_MOST. Without an exact width,
        // the width is padding + n diameters + (n - 1) radius gaps + 1. For example, 3 dots of
        // radius 8 need 48 + 16 + 1 = 65 pixels, capped at the given size under AT_MOST.
        if (widthSpecMode != 1073741824) {
            pageCountDimension = (int)(this.getPaddingLeft() + this.getPaddingRight() + (float)(this.pageCount * 2) * this.dotRadius + (float)(this.pageCount - 1) * this.dotRadius + 1.0F);
            if (widthSpecMode == -2147483648) {
                pageCountDimension = Math.min(pageCountDimension, widthSpecSize);
            }
        } else {
            pageCountDimension = widthSpecSize;
        }

        // The same two variables are reused for the height spec's mode and size.
        widthSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec);
        int pageCountDimension2;
        if (widthSpecMode != 1073741824) {
            // The wanted height is the vertical padding plus one diameter plus 1 pixel, because
            // all the dots sit on one row.
            pageCountDimension2 = (int)((float)this.getPaddingTop() + (float)this.getPaddingBottom() + 2.0F * this.dotRadius + 1.0F);
            if (widthSpecMode == -2147483648) {
                pageCountDimension2 = Math.min(pageCountDimension2, heightMeasureSpec);
            }
        } else {
            pageCountDimension2 = heightMeasureSpec;
        }

        this.setMeasuredDimension(pageCountDimension, pageCountDimension2);
    }
}
