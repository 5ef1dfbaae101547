/*
 * Draws the view's drawable as a circular image with an optional ring and drop shadow. The
 * constructor fills borderPaint and borderWidth from the border and shadow attributes. onDraw then
 * turns the drawable into a bitmap, squares it to the smaller canvas side, and paints it through a
 * shader inside a slightly larger circle painted with borderPaint. That side is kept in diameter,
 * which measurement falls back to when the parent sets no size.
 */
package com.galriria.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galriria.base.R;

public class CircleImageView extends ImageView {
    private Paint imagePaint = new Paint();//图片笔
    private Paint borderPaint;//边框笔
    private int borderWidth;//边框宽度
    /**
     * Set only in onDraw from the canvas, so it is 0 until the first draw with a drawable.
     */
    private int diameter;//图片直径

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circleImageViewStyle);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imagePaint.setAntiAlias(true);//消锯齿
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        // The border is on by default with width 0 and white color; when it is off, borderWidth
        // stays 0 and borderPaint keeps its default color, yet the outer circle is still drawn
        // with it.
        if (typed.getBoolean(R.styleable.CircleImageView_border, true)) {
            setBorderWidth(typed.getDimensionPixelOffset(R.styleable.CircleImageView_border_width, 0));
            setBorderColor(typed.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
        }
        if (typed.getBoolean(R.styleable.CircleImageView_shadow, false)) {
            enableShadow();
        }
        typed.recycle();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        requestLayout();
        invalidate();
    }

    public void setBorderColor(int color) {
        if (null != borderPaint) {
            borderPaint.setColor(color);
        }
        invalidate();
    }

    public void enableShadow() {
        // The view moves to a software layer before a black shadow of blur radius 4, shifted 2
        // pixels down, is set on borderPaint, the paint of the outer circle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4, 0, 2, Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        if (null != bitmap) {
            // super is never called, so ImageView's own drawing is replaced and nothing appears
            // without a drawable.
            diameter = canvas.getWidth();//宽度为画布宽度
            if (canvas.getHeight() < diameter) diameter = canvas.getHeight();
            // The bitmap is stretched to diameter by diameter, so non-square images lose their
            // aspect ratio; with CLAMP and the bitmap at the origin it covers the circle centered
            // at half the diameter.
            Bitmap circleBitmap = Bitmap.createScaledBitmap(bitmap, diameter, diameter, false);
            BitmapShader bitmapShader = new BitmapShader(circleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(bitmapShader);
            // Example: diameter 100 and borderWidth 5 give innerRadius 45, both circles centered
            // at (50, 50), an outer radius of 46 and an image radius of 41, a 5-pixel ring set 4
            // pixels in from the edge.
            int innerRadius = (diameter - borderWidth * 2) / 2;
            //画外圈(图片+边框)
            canvas.drawCircle(innerRadius + borderWidth,
                    innerRadius + borderWidth,
                    (diameter - borderWidth * 2) / 2 + borderWidth - 4.0f, borderPaint);
            //画内圈(图片)
            canvas.drawCircle(innerRadius + borderWidth,
                    innerRadius + borderWidth,
                    (diameter - borderWidth * 2) / 2 - 4.0f, imagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if ((specMode == MeasureSpec.EXACTLY)
                || (specMode == MeasureSpec.AT_MOST)) {
            return specSize;
        }
        return diameter;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if ((specMode == MeasureSpec.EXACTLY)
                || (specMode == MeasureSpec.AT_MOST)) {
            // Height gets 2 extra pixels over the spec size or the last diameter; width gets none.
            return specSize + 2;
        }
        return diameter + 2;
    }

    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable hands back its own bitmap; any other drawable is rendered at its
        // intrinsic size into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
