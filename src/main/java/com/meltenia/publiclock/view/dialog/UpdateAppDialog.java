/*
 * Shows a centred, fixed-size prompt whose visible buttons depend on the type passed to the
 * constructor. Type 2 offers download-now and later, and any other value shows only the
 * need-update button. Every button closes the dialog, and all but the later button then call the
 * registered OnUpdateListener. setTips sets the message text once onCreate has bound the views.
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

public class UpdateAppDialog extends AlertDialog {

    @BindView(R.id.download_now)
    TextView download;

    @BindView(R.id.update_after)
    TextView afterUp;

    @BindView(R.id.need_update)
    TextView needUpdate;

    @BindView(R.id.update_tips)
    TextView updateTips;

    /**
     * Read in onCreate: 2 selects the two-button layout, and any other value selects the single
     * button.
     */
    private int mType;

    @BindDimen(R.dimen.dp_300)
    int width;

    @BindDimen(R.dimen.dp_200)
    int height;

    private OnUpdateListener mOnUpdateListener;

    public UpdateAppDialog(Context context, int type) {
        super(context);
        mType = type;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateapp);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Example: type 2 shows download_now and update_after and hides need_update; type 1 does
        // the reverse.
        if (mType == 2) {
            download.setVisibility(View.VISIBLE);
            afterUp.setVisibility(View.VISIBLE);
            needUpdate.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
            afterUp.setVisibility(View.GONE);
            needUpdate.setVisibility(View.VISIBLE);
        }
    }

    public void setTips(String tips) {
        updateTips.setText(tips);
    }

    @OnClick({R.id.need_update, R.id.download_now, R.id.update_after})
    void onClick(View view) {
        // Dismisses first, so update_after closes the dialog without notifying anyone, while
        // need_update and download_now both lead to onUpdate.
        dismiss();
        if (view.getId() == R.id.update_after) {
            return;
        }
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onUpdate();
        }
    }

    public interface OnUpdateListener {
        void onUpdate();
    }


}
