/*
 * Shows a battery level as a read-only bar by inflating a layout into this LinearLayout and
 * keeping its SeekBar and a side spot view. Construction turns off touch, click and focus on the
 * bar, so the level changes only through setProgress, which also swaps the bar's drawables between
 * a normal set and a red set depending on the level.
 */
package com.meltenia.publiclock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.meltenia.publicLock.R;

public class LockBatteryPowerSeekBar extends LinearLayout {

    private SeekBar seekBar;
    private View leftSpot;

    public LockBatteryPowerSeekBar(Context context) {
        this(context,null);
    }

    public LockBatteryPowerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LockBatteryPowerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_lock_battery_power,this,true);
        seekBar = findViewById(R.id.sb_battery_power);
        // A range of 0 to 100 lets setProgress take a percentage directly.
        seekBar.setMax(100);
        leftSpot = findViewById(R.id.view_lock_battery_power_left_spot);
        // The bar is for display only; without these calls the user could drag the level.
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
    }

    public void setProgress(int progress){
        // Levels of 30 and above use the normal drawables; 29 and below, negatives included, use
        // the red ones.
        if(progress>=30) {
            seekBar.setBackgroundResource(R.drawable.bg_seekbar);
            Drawable drawable = getResources().getDrawable(R.drawable.sb_progress_drawable);
            // Copies the current progress drawable's bounds so the replacement draws at the same
            // size straight away, instead of with empty bounds until the next layout.
            drawable.setBounds(seekBar.getProgressDrawable().getBounds());
            seekBar.setProgressDrawable(drawable);
            leftSpot.setBackgroundResource(R.drawable.lock_battery_power_left_spot);
        }else {
            seekBar.setBackgroundResource(R.drawable.bg_seekbar_red);
            Drawable drawable = getResources().getDrawable(R.drawable.sb_progress_drawable_red);
            drawable.setBounds(seekBar.getProgressDrawable().getBounds());
            seekBar.setProgressDrawable(drawable);
            leftSpot.setBackgroundResource(R.drawable.lock_battery_power_left_spot_red);
        }
        // Set after the drawable swap so the level shows in the new drawable; ProgressBar clamps
        // the value to the 0 to 100 range.
        seekBar.setProgress(progress);
    }
}
