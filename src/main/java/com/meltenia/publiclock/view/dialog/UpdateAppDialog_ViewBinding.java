/*
 * Binds an UpdateAppDialog to its layout. The constructor looks up three clickable text views and
 * one tip view, stores them in the dialog's fields, sends every click to the dialog's onClick, and
 * reads two dimensions into the dialog's width and height. unbind reverses this by clearing those
 * fields and listeners, and it works only once per binding.
 */
package com.meltenia.publiclock.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class UpdateAppDialog_ViewBinding implements Unbinder {

    private UpdateAppDialog target;

    /**
     * These references are kept so unbind can remove the click listeners after the dialog's own
     * fields have been set to null.
     */
    private View needUpdateView;
    private View downloadView;
    private View afterUpView;

    @UiThread
    public UpdateAppDialog_ViewBinding(UpdateAppDialog target) {
        // Searches from the window's decor view, so each bound id may sit anywhere in the dialog
        // window's hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateAppDialog_ViewBinding(final UpdateAppDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws instead of returning null when the id is absent, and this
        // description string appears in that error.
        view = Utils.findRequiredView(source, R.id.need_update, "field 'needUpdate' and method 'onClick'");
        target.needUpdate = Utils.castView(view, R.id.need_update, "field 'needUpdate'", TextView.class);
        needUpdateView = view;
        // The debouncing listener ignores a click that arrives right after another, so a double
        // tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.download_now, "field 'download' and method 'onClick'");
        target.download = Utils.castView(view, R.id.download_now, "field 'download'", TextView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_after, "field 'afterUp' and method 'onClick'");
        target.afterUp = Utils.castView(view, R.id.update_after, "field 'afterUp'", TextView.class);
        afterUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // This view gets no click listener, so no reference is kept for unbind.
        target.updateTips = Utils.findRequiredViewAsType(source, R.id.update_tips, "field 'updateTips'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize turns the dimension into whole pixels for the current screen
        // density.
        target.width = res.getDimensionPixelSize(R.dimen.dp_300);
        target.height = res.getDimensionPixelSize(R.dimen.dp_200);
    }

    @CallSuper
    @Override
    public void unbind() {
        UpdateAppDialog target = this.target;
        // The first call sets target to null, so any second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.needUpdate = null;
        target.download = null;
        target.afterUp = null;
        target.updateTips = null;

        needUpdateView.setOnClickListener(null);
        needUpdateView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        afterUpView.setOnClickListener(null);
        afterUpView = null;
    }
}
