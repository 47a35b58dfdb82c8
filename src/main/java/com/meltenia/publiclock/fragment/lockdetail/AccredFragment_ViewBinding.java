/*
 * Binds AccredFragment's layout views, click handlers and resources, and releases them again. The
 * constructor finds each required view in the inflated layout and assigns it to the fragment's
 * field. It routes clicks on the back and delete buttons to AccredFragment.onClick through
 * debouncing listeners, and resolves the title bar colour and back drawable from the view's
 * context. unbind undoes the view and listener work and may run only once.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class AccredFragment_ViewBinding implements Unbinder {
    private AccredFragment target;

    private View view2131296382;
    private View view2131296663;

    @UiThread
    public AccredFragment_ViewBinding(final AccredFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw, naming the field, when the layout lacks the id.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
        view2131296663 = view;
        // The debouncing listener drops clicks that arrive before the main thread has handled the
        // previous one, so a double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.time = Utils.findRequiredViewAsType(source, R.id.accred_time, "field 'time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.delete_accred, "method 'onClick'");
        view2131296382 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        Context context = source.getContext();
        target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
        target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccredFragment target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.title = null;
        target.mBack = null;
        target.time = null;

        // The listeners capture the constructor's target, not the field, so they are removed here
        // to stop clicks from reaching a fragment whose views are gone.
        view2131296663.setOnClickListener(null);
        view2131296663 = null;
        view2131296382.setOnClickListener(null);
        view2131296382 = null;
    }
}
