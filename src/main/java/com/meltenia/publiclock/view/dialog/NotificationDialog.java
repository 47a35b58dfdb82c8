/*
 * Shows a fixed-size notice centred in the window, built from its own layout rather than from
 * AlertDialog's builder. onCreate runs on the first show; it inflates the layout, binds views and
 * sizes through ButterKnife, then sizes the window from the two bound dimensions.
 */
package com.meltenia.publiclock.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltenia.publicLock.R;

/**
 * Notice with a title, a text and an i_know button that closes it.
 */
public class NotificationDialog extends AlertDialog {

    @BindView(R.id.notification_title)
    TextView mTilte;

    @BindView(R.id.notification_tips)
    TextView mTips;

    @BindDimen(R.dimen.dp_300)
    int width;

    @BindDimen(R.dimen.dp_200)
    int height;

    public NotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification);
        // Binding must come after setContentView, since it looks the views up in the content, and
        // it also fills width and height, which are used just below.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    /**
     * Call after show(), because the text views are bound in onCreate.
     */
    public void setText(String title, String content) {
        mTilte.setText(title);
        mTips.setText(content);
    }

    @OnClick(R.id.i_know)
    void onClick() {
        // Wired by the OnClick binding to the i_know button in the layout.
        dismiss();
    }
}
