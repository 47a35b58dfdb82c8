/*
 * Asks the user to confirm a deletion in a centred, fixed-size dialog with a tip text and
 * Cancel/OK buttons. onCreate inflates and binds the layout, then sizes the window from the bound
 * dimensions. Either button closes the dialog, and only OK calls the registered OnDeleteListener.
 * setTips accepts a string or a string resource id and needs the views that onCreate binds.
 */
package com.meltenia.publiclock.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltenia.publicLock.R;

public class DeleteUrgentDialog extends AlertDialog {

    @BindView(R.id.delete_cancel)
    Button cancel;

    @BindView(R.id.delete_ok)
    Button ok;

    @BindView(R.id.dialog_tips)
    TextView mTips;

    @BindDimen(R.dimen.dp_270)
    int width;

    @BindDimen(R.dimen.dp_150)
    int height;

    private OnDeleteListener mOnDeleteListener;

    public DeleteUrgentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_delete);
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @OnClick({R.id.delete_cancel, R.id.delete_ok})
    void onClick(View view) {
        // Dismissal happens before the check, so the dialog closes on both buttons even when no
        // listener is set.
        dismiss();
        if (view.getId() == R.id.delete_ok && mOnDeleteListener != null) {
            mOnDeleteListener.delete();
        }
    }

    public void setTips(String tips) {
        mTips.setText(tips);
    }

    public void setTips(int tipsId) {
        // tipsId is a string resource id, which the TextView resolves.
        mTips.setText(tipsId);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mOnDeleteListener = listener;
    }

    public interface OnDeleteListener {
        void delete();
    }
}
