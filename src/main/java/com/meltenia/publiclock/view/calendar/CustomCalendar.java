/*
 * Draws one month from mMonth, which always holds the 1st of the shown month at midnight. Width
 * splits into 7 columns and height into ROWS equal rows, and onDraw and onTouchEvent use the same
 * grid and the same firstColumn offset, so a tapped cell maps back to the day drawn there. Touches
 * act on release only: the title row goes to the listener, the weekday row is ignored, and a day
 * cell sets mSelected before reporting. mToday is read once at construction, so the today mark
 * does not move past midnight.
 */
package com.meltenia.publiclock.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One month on a 7-column grid (Sunday first): a title row "&lt; yyyy年MM月 &gt;", a weekday row,
 * then up to 6 week rows. Taps are reported through {@link onClickListener}; the arrows only
 * report, the listener moves the month with {@link #monthChange(int)}. A day is reported as its
 * day of month and as "yyyy-MM-dd".
 */
public class CustomCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Used by onMeasure, onDraw and onTouchEvent alike; all three must agree on it.
     */
    private static final int ROWS = 8; // title, weekdays, 6 weeks

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** First day of the month shown. */
    private final Calendar mMonth = Calendar.getInstance();
    private final Calendar mToday = Calendar.getInstance();
    /** Selected day as yyyy-MM-dd, or null. */
    private String mSelected;
    private onClickListener mListener;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Keeping day 1 lets DAY_OF_WEEK give the first column and stops month steps from
        // drifting: Jan 31 plus one month clamps to Feb 28, and the next step would give Mar 28.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Midnight makes the Date passed to onTitleClick the start of the month.
        clearTime(mMonth);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the shown month by change months (negative goes back).
     */
    public void monthChange(int change) {
        // Calendar carries into the year, so December plus 1 becomes January of the next year.
        mMonth.add(Calendar.MONTH, change);
        invalidate();
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    private String getTitle() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%d年%02d月", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1);
    }

    private String getDate(int day) {
        // The day is not checked here; callers pass 1 to the month's actual maximum.
        return String.format(Locale.US, "%04d-%02d-%02d", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1, day);
    }

    /** Column of the 1st of the month, 0 = Sunday. */
    private int firstColumn() {
        // DAY_OF_WEEK counts from Sunday as 1, so a month starting on Wednesday gives 4 - 1 = 3.
        return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (w == 0) {
            // A width of 0, as with an unspecified spec and no minimum width, falls back to 320dp.
            w = (int) (320 * getResources().getDisplayMetrics().density);
        }
        // Rows are 0.7 of a column width unless the height is fixed.
        int h = resolveSize((int) (w / 7f * 0.7f * ROWS), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 7f;
        float ch = (float) getHeight() / ROWS;
        float density = getResources().getDisplayMetrics().scaledDensity;
        // Text is 45% of a row's height, capped at 15sp.
        mPaint.setTextSize(Math.min(ch * 0.45f, 15 * density));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // ascent is negative, so adding this to a row's centre puts the text's visual middle
        // there.
        float baseline = -(fm.ascent + fm.descent) / 2;

        // Title row.
        mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mPaint.setFakeBoldText(true);
        // The arrows sit in the centres of columns 0 and 6, the cells onTouchEvent treats as left
        // and right.
        canvas.drawText("<", cw / 2, ch / 2 + baseline, mPaint);
        canvas.drawText(">", getWidth() - cw / 2, ch / 2 + baseline, mPaint);
        canvas.drawText(getTitle(), getWidth() / 2f, ch / 2 + baseline, mPaint);
        mPaint.setFakeBoldText(false);

        // Weekday row.
        mPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * i + cw / 2, ch * 1.5f + baseline, mPaint);
        }

        // Days.
        int first = firstColumn();
        // 28 to 31, leap years included.
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The today colour applies only when the shown month is the one that held mToday.
        boolean thisMonth = mToday.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                && mToday.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
        for (int day = 1; day <= days; day++) {
            // With first = 3, day 10 lands in cell 12: column 5, week row 1, grid row 3.
            int cell = first + day - 1;
            float cx = cw * (cell % 7) + cw / 2;
            float cy = ch * (2 + cell / 7) + ch / 2;
            // The selection is matched as a full date string, so it shows only in its own month
            // and year.
            if (getDate(day).equals(mSelected)) {
                mPaint.setColor(Color.rgb(0x3F, 0x9B, 0xF5));
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.42f, mPaint);
                // White day number over the filled circle.
                mPaint.setColor(Color.WHITE);
            } else if (thisMonth && day == mToday.get(Calendar.DAY_OF_MONTH)) {
                mPaint.setColor(Color.rgb(0x3F, 0x9B, 0xF5));
            } else {
                mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
            }
            canvas.drawText(String.valueOf(day), cx, cy + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing happens before release, and a zero size would make the column and row maths
        // meaningless.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / ((float) getHeight() / ROWS));
            if (col < 0 || col > 6 || row < 0 || row >= ROWS) {
                return true;
            }
            if (row == 0) {
                if (mListener == null) {
                    return true;
                }
                if (col == 0) {
                    mListener.onLeftRowClick();
                } else if (col == 6) {
                    mListener.onRightRowClick();
                } else {
                    mListener.onTitleClick(getTitle(), new Date(mMonth.getTimeInMillis()));
                }
            } else if (row >= 2) {
                // Inverse of the drawing formula: row 3, column 5 with first = 3 gives 7 + 5 - 3 +
                // 1 = 10.
                int day = (row - 2) * 7 + col - firstColumn() + 1;
                // Blank cells before the 1st or after the last day give numbers outside this range
                // and are ignored.
                if (day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    // Stored before the listener is called, so the highlight is already set if the
                    // listener redraws or moves the month.
                    mSelected = getDate(day);
                    invalidate();
                    if (mListener != null) {
                        mListener.onDayClick(day, mSelected);
                    }
                }
            }
        }
        // Always consumed, because the view only gets ACTION_UP if it took ACTION_DOWN.
        return true;
    }

    public interface onClickListener {
        void onLeftRowClick();

        void onRightRowClick();

        void onDayClick(int day, String date);

        void onTitleClick(String title, Date date);
    }
}
