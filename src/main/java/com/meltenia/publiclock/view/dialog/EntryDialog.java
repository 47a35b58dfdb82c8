/*
 * Displays a centred countdown dialog that a touch outside does not close, and that closes itself
 * after counting down from 60 seconds. setTime shows the caller's text and starts the count. A
 * Handler then re-posts message 0 once per second and updates the label until the counter reaches
 * zero. The dialog registers itself as its own dismiss listener, so any pending tick is removed
 * however it closes.
 */
package com.meltenia.publiclock.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;

public class EntryDialog extends AlertDialog implements DialogInterface.OnDismissListener{

    @BindView(R.id.count_down)
    TextView mTime;

    @BindDimen(R.dimen.dp_300)
    int width;

    @BindDimen(R.dimen.dp_200)
    int height;

    private int second;

    // Ticks once per second; closes the dialog when the countdown reaches zero.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: setTime sets 60, the first tick shows "59s", and the 60th tick brings the
            // counter to 0 and dismisses, about 60 seconds after setTime.
            second--;
            if (second <= 0) {
                dismiss();
            } else {
                mTime.setText(String.valueOf(second) + "s");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public EntryDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_entry);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    public void setTime(String text) {
        mTime.setText(text);
        // The counter restarts at 60, and the first tick is queued one second ahead.
        second  = 60;
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Drops the queued tick so the handler stops updating a closed dialog.
        mHandler.removeMessages(0);
    }
}
