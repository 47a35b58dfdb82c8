/*
 * Binds the urgent-contact screen's views and resources onto an UrgentContactFragment and later
 * releases them, following ButterKnife's Unbinder pattern. The constructor looks up each required
 * view in source and stores it in the fragment's fields. For four clickable views it also installs
 * a debouncing listener that forwards the click to the fragment's onClick. The binding keeps its
 * own references to those four views so unbind can detach their listeners. unbind may run only
 * once after construction; it nulls the fragment's view fields and these listener references.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;

public class UrgentContactFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings have already been released.
   */
  private UrgentContactFragment target;

  private View backView;
  @UiThread
  public UrgentContactFragment_ViewBinding(final UrgentContactFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted string names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.no_back_title, "field 'title'", TextView.class);
    View view;
    // The view is fetched once, untyped, so the same instance can be cast into mBack, kept in
    // backView and given the listener.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.title_back, "field 'mBack'", Button.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_rightimg, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.title_bar_rightimg, "field 'mImageView'", ImageView.class);
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.uegent_contact_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoContact = Utils.findRequiredViewAsType(source, R.id.no_urgent_contact, "field 'mNoContact'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.urgent_next, "field 'nextStep' and method 'onClick'");
    target.nextStep = Utils.castView(view, R.id.urgent_next, "field 'nextStep'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets only a listener and no fragment field, so addContactView is its only
    // reference here.
    view = Utils.findRequiredView(source, R.id.add_urgent_contact, "method 'onClick'");
    addContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The colour and drawable are resolved from the source view's context; unbind leaves these two
    // fragment fields set.
    Context context = source.getContext();
    target.blue = ContextCompat.getColor(context, R.color.title_bar_blue);
    target.mBackBg = ContextCompat.getDrawable(context, R.drawable.previous_icon_bg);
  }

  private View rightImgView;

  private View nextView;

  private View addContactView;

  @CallSuper
  @Override
  public void unbind() {
    UrgentContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.mBack = null;
    target.mImageView = null;
    target.mRecyclerView = null;
    target.mNoContact = null;
    target.nextStep = null;

    backView.setOnClickListener(null);
    backView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
  }
}
