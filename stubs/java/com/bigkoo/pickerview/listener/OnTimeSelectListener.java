// Stand-in for Android-PickerView's OnTimeSelectListener: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** date is the picked time; v is the view passed to show(View), or null after show(). */
    void onTimeSelect(Date date, View v);
}
