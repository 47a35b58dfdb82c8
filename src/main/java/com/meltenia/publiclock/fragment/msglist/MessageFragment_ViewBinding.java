/*
 * Binds MessageFragment's annotated fields from a source view. The title text, title add layout
 * and drop-down menu are looked up by id and must exist, while the header array, the open-method
 * array and the title string are read from resources. unbind clears the three view fields and
 * drops the target, so a second unbind throws IllegalStateException; the resource fields stay set.
 */
package com.meltenia.publiclock.fragment.msglist;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.view.dropmenu.DropDownMenu;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleTxt'", TextView.class);
    target.mTitleTips = Utils.findRequiredViewAsType(source, R.id.title_add_layout, "field 'mTitleTips'", RelativeLayout.class);
    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.msg_list_drop_down_menu, "field 'mDropDownMenu'", DropDownMenu.class);
    // Resources come from the source view's context, so the arrays and title follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.headers = res.getStringArray(R.array.message_center_header);
    target.methods = res.getStringArray(R.array.message_center_openMethods);
    target.title = res.getString(R.string.bottom_msg_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTxt = null;
    target.mTitleTips = null;
    target.mDropDownMenu = null;
  }
}
