/*
 * Plays a Movie, loaded from a raw resource id or set directly, by redrawing itself frame after
 * frame. While not paused, each onDraw derives the playback time from the uptime clock and
 * startTime in updateTime. It then draws the frame scaled and centered, and asks for another draw
 * through invalidateIfVisible while loopCount is below maxLoop. The visible flag, rewritten by
 * every visibility and screen-state callback and by onLayout, gates those requests, so animation
 * halts while hidden and restarts when a callback sets it back. play and pause toggle paused and
 * keep movieTime as the resume point.
 */
package com.galriria.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.galriria.base.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    /**
     * A scale of 0 means "derive from the measure specs"; onMeasure replaces it once and keeps the
     * result afterwards, even after setMovie.
     */
    private static final float DEFAULT_SCALE = 0.0f;
    private static final int DEFAULT_DURATION = 1000;
    private int movieResId;//Movie资源id
    private Movie movie;//Movie对象
    private int movieTime;//当前播放的时间
    private float scale;//缩放比例
    private int scaledWidth;//图片宽度
    private int scaledHeight;//图片高度
    private int maxLoop;//最大播放次数
    private int loopCount;//已经播放次数
    private boolean visible;//标记是否有可能要播放
    private boolean paused;//标记中断状态
    private long startTime;//开始播放时间
    private OnLoopListener listener;//监听循环播放

    public interface OnLoopListener {
        void onLoop(GifView view);
    }

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public GifView setMovieResource(int movieResId) {
        this.movieResId = movieResId;
        loadMovie();
        requestLayout();
        return this;
    }

    public GifView setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
        return this;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getMaxLoop() {
        return maxLoop;
    }

    public Movie getMovie() {
        return movie;
    }

    /**
     * 设置动画播放时间
     */
    public GifView setMovieTime(int time) {
        // While playing, updateTime overwrites movieTime from startTime on the next draw, so this
        // value only holds while paused or until play uses it as the resume point.
        movieTime = time;
        invalidate();
        return this;
    }

    /**
     * 开始播放
     */
    public GifView play() {
        paused = false;
        // Backdating the start keeps elapsed time continuous: paused at 400 ms and resumed at
        // uptime 10000 gives startTime 9600, so the next frame shows 400 ms.
        startTime = now() - movieTime;
        invalidate();
        return this;
    }

    /**
     * 暂停播放
     */
    public GifView pause() {
        paused = true;
        invalidate();
        return this;
    }

    /**
     * 判断是否暂停
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 显示
     */
    public void show() {
        // Only a movie given by resource id is reloaded; one set through setMovie is not restored
        // after hide.
        loadMovie();
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        movie = null;
        setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = View.SCREEN_STATE_ON == screenState;
        invalidateIfVisible();
    }

    public void setOnLoopListener(OnLoopListener listener) {
        this.listener = listener;
    }

    protected void notifyLoop() {
        if (listener != null) listener.onLoop(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null == movie) {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
            return;
        }
        int movieWidth = movie.width();
        int movieHeight = movie.height();
        // Example: an EXACTLY width of 300 for a 100-pixel-wide movie gives scaleW 3.0, a
        // non-exact height gives scaleH 1.0, and the smaller, 1.0, is used so the frame fits both
        // axes.
        if (scale == DEFAULT_SCALE) {
            float scaleW, scaleH;
            scaleW = View.MeasureSpec.getMode(widthMeasureSpec)
                    == View.MeasureSpec.EXACTLY ?
                    (float) View.MeasureSpec.getSize(widthMeasureSpec) / movieWidth :
                    1.0f;
            scaleH = View.MeasureSpec.getMode(heightMeasureSpec) ==
                    View.MeasureSpec.EXACTLY ?
                    (float) View.MeasureSpec.getSize(heightMeasureSpec)
                            /
                            movieHeight :

                    1.0f;
            scale = Math.min(scaleW, scaleH);
        }
        scaledWidth = (int) (movieWidth * scale);
        scaledHeight = (int) (movieHeight * scale);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (paused) drawMovie(canvas);
            else {
                updateTime();
                drawMovie(canvas);
                // With the default maxLoop of Integer.MAX_VALUE this stays true, because loopCount
                // wraps to 0 before reaching that value.
                if (loopCount < maxLoop) {
                    invalidateIfVisible();
                }
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Movie frames are drawn through a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray tarr = context.obtainStyledAttributes(
                attrs, R.styleable.GifView, defStyleAttr, 0
        );
        visible = getVisibility() == View.VISIBLE;
        loopCount = 0;
        maxLoop = tarr.getInteger(R.styleable.GifView_loop, Integer.MAX_VALUE);
        movieResId = tarr.getResourceId(R.styleable.GifView_src, 0);
        paused = tarr.getBoolean(R.styleable.GifView_paused, false);
        scale = tarr.getFloat(R.styleable.GifView_scale, DEFAULT_SCALE);
        loadMovie();
        tarr.recycle();
    }

    private void loadMovie() {
        if (movieResId > 0) {
            try (InputStream in = getResources().openRawResource(movieResId)) {
                movie = Movie.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTime() {
        long current = now();
        // A startTime of 0 marks playback that has not started, so the first frame begins at the
        // current uptime.
        if (0L == startTime) {
            startTime = current;
        }
        int duration = movie.duration();
        // A movie reporting no duration is treated as one second long, which also keeps the modulo
        // below from dividing by zero.
        if (duration == 0) duration = DEFAULT_DURATION;
        movieTime = (int) ((current - startTime));
        // Example: duration 1000 and 1200 ms elapsed clamp movieTime to 1000 and the modulo turns
        // it into 0, so this frame shows the start; startTime moves forward 1000 ms and the
        // listener is told of the loop.
        if (movieTime >= duration) {
            movieTime = duration;
            startTime += duration;
            // Adding 1 and taking the remainder by Integer.MAX_VALUE returns the count to 0
            // instead of letting it reach that value.
            loopCount = ++loopCount % Integer.MAX_VALUE;
            notifyLoop();
        }
        movieTime %= duration;
    }

    private long now() {
        return SystemClock.uptimeMillis();
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // Offsets are divided by scale because the canvas is already scaled: a 300-pixel view with
        // scaledWidth 200 and scale 2 gives 25 movie units, 50 screen pixels from the left.
        movie.draw(canvas, (getWidth() - scaledWidth) / 2 / scale, (getHeight() - scaledHeight) / 2 / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and later the redraw is posted for the next animation frame rather
                // than requested at once.
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }
}
