/*
 * Shows a centred, fixed-size two-button dialog and reports button presses to an
 * OnBtnClickListener. Its title, tip text and both button labels can be replaced. onCreate
 * inflates and binds the layout, then sizes the window from the bound width and height. The
 * setters write straight into the bound views, so they work only after onCreate has run. Clicks
 * never close the dialog themselves, which leaves that to the listener.
 */
package com.meltenia.publiclock.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltenia.publicLock.R;

public class ConnectLockDialog extends AlertDialog {

    @BindView(R.id.connect_title)
    TextView mTitle;

    @BindView(R.id.connect_tips)
    TextView mTips;

    @BindView(R.id.connect_cancel)
    TextView mCancel;

    @BindView(R.id.connect_lock)
    TextView mOk;

    @BindDimen(R.dimen.dp_300)
    int width;

    @BindDimen(R.dimen.dp_200)
    int height;

    private OnBtnClickListener mOnBtnClickListener;

    public ConnectLockDialog(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.mTitle.setText(title);
    }

    public void setTips(String tips) {
        this.mTips.setText(tips);
    }

    public void setCancel(String cancel) {
        this.mCancel.setText(cancel);
    }

    public void setOk(String ok) {
        this.mOk.setText(ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_connect);
        // Binding fills width and height, so it must come before the sizing below.
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        // Clearing this AlertDialog default lets an input method attach to the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @OnClick({R.id.connect_cancel, R.id.connect_lock})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect_cancel:
                // With no listener set, a click does nothing.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.cancelClick();
                }
                break;
            // The view with id connect_lock is the one stored as mOk, so it triggers okClick.
            case R.id.connect_lock:
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.okClick();
                }
                break;
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    public interface OnBtnClickListener {
        void cancelClick();

        void okClick();
    }
}
