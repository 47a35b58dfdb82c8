/*
 * Shows the 26 letters in equal-height cells down the view and turns a finger's height into a
 * letter. onMeasure asks for 24dp by 18dp per letter, but onDraw and onTouchEvent both split the
 * real height into 26 cells, so the letter hit always matches the one drawn. mChoose is set by
 * touches and cleared on release, and it drives the highlight; the listener hears only changes of
 * letter, never the release.
 */
package com.meltenia.publiclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index. Touching or sliding over it reports each newly touched letter once.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index of the letter under the finger, -1 when not touched. */
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (24 * density), widthMeasureSpec);
        // resolveSize keeps the parent's limit: at density 2 the wish is 48 by 936 pixels, cut
        // down when the parent allows less.
        int h = resolveSize((int) (18 * density * LETTERS.length), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChoose != -1) {
            // Tints the whole bar while a finger is on it.
            canvas.drawColor(0x22000000);
        }
        float cell = (float) getHeight() / LETTERS.length;
        // Text is three quarters of a cell but no more than 14sp; a 520-pixel bar gives 20-pixel
        // cells and 15-pixel text unless 14sp comes out smaller.
        mPaint.setTextSize(Math.min(cell * 0.75f, 14 * getResources().getDisplayMetrics().scaledDensity));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x3F, 0x9B, 0xF5) : Color.rgb(0x66, 0x66, 0x66));
            mPaint.setFakeBoldText(i == mChoose);
            // ascent is negative, so this moves the baseline down by about half the glyph height,
            // centring each letter in its cell.
            float y = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // On a 520-pixel bar, y = 130 gives 6.5, cut to 6, the letter G.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A finger above or below the bar, or exactly at its bottom edge, gives A or Z
                // instead of an index out of range.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release only clears the highlight; the listener is not called.
                mChoose = -1;
                invalidate();
                return true;
            default:
                // Every action is consumed, so the view keeps getting the rest of the gesture.
                return true;
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
