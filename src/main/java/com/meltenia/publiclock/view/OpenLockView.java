/*
 * Draws a round unlock button: a filled outer circle as wide as the view, a smaller inner circle
 * of a configured radius, and a centred white label. The text, text size and radius come from XML
 * attributes and the two colours from colour resources, and the setters redraw with new values. A
 * release inside a rectangle around the centre calls the registered OnopenClickListener. The hit
 * test uses the width and height saved by onDraw, so it depends on the view having been drawn at
 * least once.
 */
package com.meltenia.publiclock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.chaychan.library.UIUtils;
import com.meltenia.publicLock.R;

public class OpenLockView extends View {

    private int inner_circle_color;
    private int outer_circle_color;
    private int inner_circle;
    private String open_text;
    private int text_size;

    private Paint mCirclePaint;
    private Paint mTextPaint;
    private int mWidth;
    private int mHeight;
    private Context mContext;

    private OnopenClickListener mClickListener;

    public OpenLockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OpenLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OpenLockView, defStyleAttr, 0);
        mContext=context;

        inner_circle_color = array.getColor(R.styleable.OpenLockView_inner_circle_color, inner_circle_color);
        outer_circle_color = array.getColor(R.styleable.OpenLockView_outer_circle_color, outer_circle_color);
        // getDimension returns pixels, so the inner radius is stored in px; it stays 0 when the
        // attribute is absent.
        inner_circle = (int) array.getDimension(R.styleable.OpenLockView_inner_circle, inner_circle);
        open_text=array.getString(R.styleable.OpenLockView_open_text);
        text_size= (int) array.getDimension(R.styleable.OpenLockView_text_size,text_size);
        array.recycle();

        // These replace the colour attribute values read above, so the circles use these resources
        // until a setter changes them.
        inner_circle_color=context.getResources().getColor(R.color.register_color);
        outer_circle_color=context.getResources().getColor(R.color.out_circle_color);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();

        mCirclePaint.setColor(outer_circle_color);
        // The radius is half the width, so the circle spans the full width; a view taller than it
        // is wide leaves space above and below.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mCirclePaint);

        mCirclePaint.setColor(inner_circle_color);
        canvas.drawCircle(mWidth / 2, mHeight / 2, inner_circle, mCirclePaint);

        mTextPaint.setTextSize(text_size);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // top is negative and bottom is positive. For example, top -40 and bottom 10 give an
        // offset of 25 - 10 = 15, so the baseline sits 15 px below centre and the text spans 25 px
        // above and below the centre.
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // baseline that centers the text vertically
        float y = mHeight / 2 + ((bottom-top) / 2 - bottom);
        canvas.drawText(open_text, mWidth / 2, y, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is acted on, but every event returns true; consuming ACTION_DOWN is
        // what keeps the later ACTION_UP coming to this view.
        if(event.getAction()==MotionEvent.ACTION_UP){
            float x = event.getX();
            float y = event.getY();

            // The size d returned by UIUtils.dip2Px for inner_circle sets the hit area below.
            int dip2Px = UIUtils.dip2Px(mContext, inner_circle);

            int x_should_less=(mWidth-dip2Px)/2;
            int y_should_less=(mHeight-dip2Px)/2;

            // The hit margin is half the gap on each side. With a width of 200 and d of 100, the
            // gap is 50 and the margin 25, so x must lie strictly between 25 and 175. The test is
            // a rectangle, not a circle.
            int x_pian=x_should_less/2;
            int y_pian=y_should_less/2;

            if(x > x_pian && x < mWidth - x_pian && y > y_pian && y < mHeight - y_pian){
                // 点击的坐标在有效区域内
                if(mClickListener != null){
                    mClickListener.onClick(this);
                }
            }
        }
        return true;
    }

    /**
     * Only one listener is held; passing null stops the callbacks.
     */
    public void setClickListener(OnopenClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setInner_circle_color(int inner_circle_color) {
        this.inner_circle_color = inner_circle_color;
        invalidate();
    }

    public void setOuter_circle_color(int outer_circle_color) {
        this.outer_circle_color = outer_circle_color;
        invalidate();
    }

    public void setOpen_text(String open_text) {
        this.open_text = open_text;
        invalidate();
    }

    public void setOpen_text(int resId){
        // The string is looked up once at call time and replaces any text taken from the
        // attribute.
        this.open_text = mContext.getResources().getString(resId);
        invalidate();
    }

    /**
     * Called on a release inside the hit area, with the view itself as the argument.
     */
    public interface OnopenClickListener{
        void onClick(OpenLockView view);
    }
}
