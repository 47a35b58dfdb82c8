// Stand-in for chaychan BottomBarLayout's BottomBarItem: only the members this app calls.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a BottomBarLayout: a centred TextView. Its selected state (setSelected) is the tab's
 * selected state. Unless the layout gives android:textColor, selected text is blue and other text
 * grey; an android:drawableTop with a state selector also follows the selection.
 */
public class BottomBarItem extends TextView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF999999;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setSingleLine(true);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{COLOR_SELECTED, COLOR_NORMAL}));
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if (attrs == null || (attrs.getAttributeValue(ANDROID_NS, "padding") == null
                && attrs.getAttributeValue(ANDROID_NS, "paddingTop") == null)) {
            int pad = UIUtils.dip2Px(context, 6);
            setPadding(pad, pad, pad, pad);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
