package com.meltenia.publiclock.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern pad drawn in code. Points are numbered 1-9 row by row, and a finished gesture is
 * the string of the points joined, in order (for example "1235"). A point joins when the finger
 * passes near its centre; each point joins once.
 * <p>
 * Check mode (isSetGesturePassword(false)): every gesture reports onGestureEvent(count >= 4).
 * Setting mode (true): the first gesture goes to onFirstInputComplete(count) and is kept if that
 * returns true; the next one reports onSuccess when equal to it, else onFail.
 * The drawn lines stay until resetView.
 */
public class GestureLockViewGroup extends FrameLayout {

    private static final int MIN_POINTS = 4;
    private static final int COLOR_IDLE = Color.rgb(0xCC, 0xCC, 0xCC);
    private static final int COLOR_OK = Color.rgb(0x3F, 0x9B, 0xF5);
    private static final int COLOR_ERROR = Color.rgb(0xF5, 0x5B, 0x5B);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Joined points, 0-8, in order. */
    private final List<Integer> mSelected = new ArrayList<>();
    private boolean mSetting;
    private boolean mDrawing;
    private boolean mError;
    private float mTouchX, mTouchY;
    /** Last finished gesture. */
    private String mPassword = "";
    /** First gesture in setting mode, null until one is kept. */
    private String mFirstPassword;

    private FingerGestureListener.OnGestureEventListener mEventListener;
    private FingerGestureListener.OnGesturePasswordSettingListener mSettingListener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void isSetGesturePassword(boolean isSet) {
        mSetting = isSet;
    }

    public void setGestureEventListener(FingerGestureListener.OnGestureEventListener listener) {
        mEventListener = listener;
    }

    public void setGesturePasswordSettingListener(FingerGestureListener.OnGesturePasswordSettingListener listener) {
        mSettingListener = listener;
    }

    /** The last finished gesture as digits 1-9. */
    public String getPassword() {
        return mPassword;
    }

    /** Clears the drawing; a kept first gesture stays. A gesture being drawn is left alone. */
    public void resetView() {
        if (mDrawing) {
            return;
        }
        mSelected.clear();
        mError = false;
        invalidate();
    }

    /** Starts setting over: forgets the first gesture and clears the drawing. */
    public void resetGesture() {
        mFirstPassword = null;
        resetView();
    }

    /** Forgets the first gesture, so the next one is a first gesture again. */
    public void removePassword() {
        mFirstPassword = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.UNSPECIFIED) {
            w = (int) (300 * getResources().getDisplayMetrics().density);
        }
        // Square unless both sides are fixed.
        if (hMode == MeasureSpec.UNSPECIFIED) {
            h = w;
        } else if (hMode == MeasureSpec.AT_MOST) {
            h = Math.min(w, h);
        } else if (wMode != MeasureSpec.EXACTLY) {
            w = Math.min(w, h);
        }
        setMeasuredDimension(w, h);
    }

    private float centerX(int i) {
        return getWidth() / 3f * (i % 3 + 0.5f);
    }

    private float centerY(int i) {
        return getHeight() / 3f * (i / 3 + 0.5f);
    }

    /** Joins the point near (x, y), if any and not joined yet. */
    private void hit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (Math.abs(x - centerX(i)) < getWidth() / 3f * 0.35f
                    && Math.abs(y - centerY(i)) < getHeight() / 3f * 0.35f) {
                if (!mSelected.contains(i)) {
                    mSelected.add(i);
                }
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mSelected.clear();
                mError = false;
                mDrawing = true;
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDrawing) {
                    return true;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!mDrawing) {
                    return true;
                }
                hit(event.getX(), event.getY());
                mDrawing = false;
                if (!mSelected.isEmpty()) {
                    finishGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                mSelected.clear();
                break;
            default:
                return true;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        return true;
    }

    private void finishGesture() {
        StringBuilder sb = new StringBuilder();
        for (int i : mSelected) {
            sb.append(i + 1);
        }
        mPassword = sb.toString();
        int count = mSelected.size();
        if (mSetting) {
            if (mFirstPassword == null) {
                boolean keep = mSettingListener != null
                        ? mSettingListener.onFirstInputComplete(count) : count >= MIN_POINTS;
                if (keep) {
                    mFirstPassword = mPassword;
                } else {
                    mError = true;
                }
            } else if (mFirstPassword.equals(mPassword)) {
                if (mSettingListener != null) {
                    mSettingListener.onSuccess();
                }
            } else {
                mError = true;
                if (mSettingListener != null) {
                    mSettingListener.onFail();
                }
            }
        } else {
            boolean ok = count >= MIN_POINTS;
            mError = !ok;
            if (mEventListener != null) {
                mEventListener.onGestureEvent(ok);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 3f * 0.3f;
        int color = mError ? COLOR_ERROR : COLOR_OK;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 8);
        mPaint.setColor(color);
        for (int k = 1; k < mSelected.size(); k++) {
            int from = mSelected.get(k - 1);
            int to = mSelected.get(k);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }

        for (int i = 0; i < 9; i++) {
            boolean on = mSelected.contains(i);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius / 12);
            mPaint.setColor(on ? color : COLOR_IDLE);
            canvas.drawCircle(centerX(i), centerY(i), radius, mPaint);
            if (on) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius / 3, mPaint);
            }
        }
    }
}
