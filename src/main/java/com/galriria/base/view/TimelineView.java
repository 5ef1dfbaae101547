/*
 * A vertical linear layout that draws a timeline in its left padding: a thin line running down
 * from the middle of the first child, a larger highlighted dot beside the first child, and plain
 * dots beside the others. init sets the orientation, a default left padding and the colours, and
 * turns drawing on. onDraw reads child positions on each pass, so the dots follow the children
 * after layout. The setters only store values and return this for chaining; changes show at the
 * next draw.
 */
package com.galriria.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TimelineView extends LinearLayout {
    private static final int DEFAULT_DOT_RADIUS = 9;
    private static final int DEFAULT_DOT_COLOR = Color.parseColor("#FF8ABD");
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#EEEEEE");

    /**
     * Pixels of left padding applied when none is set; the timeline is centred in this strip.
     */
    private static final int LEFT_PADDING = 65;

    private int dotRadius;
    private int dotColor;
    private int otherDotColor;
    private int lineColor;

    public TimelineView(Context context) {
        super(context);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
        // An explicit left padding from XML or a style is kept; only a zero padding gets the
        // default.
        if ( getPaddingLeft() == 0 ) {
            setPadding(LEFT_PADDING, 0, 0, 0);
        }

        dotRadius = DEFAULT_DOT_RADIUS;
        dotColor = DEFAULT_DOT_COLOR;
        lineColor = DEFAULT_LINE_COLOR;
        otherDotColor = DEFAULT_LINE_COLOR;
        // LinearLayout skips onDraw by default, so this is needed for the timeline to appear.
        setWillNotDraw(false);
    }

    public TimelineView setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
        return this;
    }

    public TimelineView setDotRadiusRes(int res) {
        dotRadius = getResources().getDimensionPixelSize(res);
        return this;
    }

    public TimelineView setOtherDotColor(int otherDotColor) {
        this.otherDotColor = otherDotColor;
        return this;
    }

    public TimelineView setOtherDotColorRes(int res) {
        otherDotColor = getResources().getColor(res);
        return this;
    }


    public TimelineView setDotColor(int dotColor) {
        this.dotColor = dotColor;
        return this;
    }

    public TimelineView setDotColorRes(int res) {
        dotColor = getResources().getColor(res);
        return this;
    }

    public TimelineView setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public TimelineView setLineColorRes(int res) {
        lineColor = getResources().getColor(res);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getChildCount();
        if ( count > 0 ) {
            View firstChild = getChildAt(0);

            // The centre of the left padding, rounded up: 65 px of padding gives x = 33.
            int x = (getPaddingLeft() + 1) / 2;
            // The vertical middle of the first child; a child at y 10 with height 101 gives 10 +
            // 51 = 61.
            int y = (int) (firstChild.getY() + (firstChild.getHeight() + 1) / 2);

            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (count > 1) {
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(1);

                // With one child there is nothing to connect, so the line is drawn only for two or
                // more children, and it runs to the view's bottom edge.
                canvas.drawLine(x, y, x, getHeight(), linePaint);
            }

            // First dot
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(dotColor);
            canvas.drawCircle(x, y, dotRadius, linePaint);

            // Alpha Dot
            linePaint.setColor(dotColor & 0x00FFFFFF | 0x50000000);
            // The colour keeps the dot's RGB with alpha set to 0x50, and is drawn 4 px wider as a
            // translucent ring over the solid dot.
            canvas.drawCircle(x, y, dotRadius + 4, linePaint);

            // Other circle
            linePaint.setColor(otherDotColor);
            // The loop starts at 1 because the first child already has its highlighted dot.
            for (int i = 1; i < count; i++) {
                View child = getChildAt(i);

                float childY = child.getY() + (child.getHeight() + 1) / 2;

                canvas.drawCircle(x, childY, dotRadius, linePaint);
            }
        }
    }
}
