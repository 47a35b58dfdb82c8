/*
 * Shows a centred, fixed-size dialog with a title, a text field and OK/Cancel buttons for entering
 * a new name. onCreate inflates the layout and binds the views and sizes before it sizes the
 * window, so width and height are read only after binding. Every edit copies the typed text into
 * mLockName, and the OK button hands that string to the listener set with setClickListener.
 * Neither button closes the dialog itself. dismiss hides the soft keyboard before closing.
 */
package com.meltenia.publiclock.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.meltenia.publicLock.R;

public class ChangeNameDialog extends AlertDialog {
    private static final String TAG = ChangeNameDialog.class.getSimpleName();
    @BindView(R.id.change_name_title)
    TextView mTitle;
    @BindView(R.id.change_name_edit)
    EditText mEditText;
    @BindView(R.id.change_name_ok)
    Button mOk;
    @BindView(R.id.change_name_cancel)
    Button mCancel;

    @BindDimen(R.dimen.dp_300)
    int width;
    @BindDimen(R.dimen.dp_200)
    int height;

    private OnDialogBtnClickListener mClickListener;
    private Context mContext;
    /**
     * Starts empty, so pressing OK before typing passes "" to the listener.
     */
    private String mLockName = "";
    private InputMethodManager mInputMethodManager;

    public ChangeNameDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_name);
        // Binding must come before the window sizing below, because it fills width and height (in
        // pixels) as well as the view fields.
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        // AlertDialog windows carry this flag by default, which keeps the soft keyboard away from
        // the EditText; clearing it lets the keyboard attach.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Pans the window instead of resizing it, so the fixed-size layout keeps its dimensions
        // when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @OnClick({R.id.change_name_edit, R.id.change_name_ok, R.id.change_name_cancel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_name_edit:
                // Tapping the field asks the input method to open the keyboard explicitly.
                mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.change_name_cancel:
                if (mClickListener != null) {
                    mClickListener.cancel();
                }
                break;
            // The listener receives the last text captured by afterTextChanged; the dialog stays
            // open until the caller dismisses it.
            case R.id.change_name_ok:
                if (mClickListener != null) {
                    mClickListener.changName(mLockName);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Uses the field's window token, so this needs the views that onCreate binds.
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        super.dismiss();
    }

    @OnTextChanged(value = R.id.change_name_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // Runs after every edit, deletions included, so mLockName follows the field's current
        // contents.
        mLockName = editable.toString();
    }

    @Override
    public void setTitle(int resourceId) {
        // Zero is treated as no resource and leaves the title unchanged; mTitle is assigned only
        // in onCreate, so call this once the dialog has been shown.
        if (resourceId != 0) {
            mTitle.setText(resourceId);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            mTitle.setText(title);
        }
    }

    public void setClickListener(OnDialogBtnClickListener listener) {
        mClickListener = listener;
    }


    /**
     * Callbacks for the two buttons; changName receives the current field text.
     */
    public interface OnDialogBtnClickListener {
        void cancel();
        void changName(String name);
    }
}
