package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileSharePop_ViewBinding implements Unbinder {
  private FileSharePop target;

  public FileSharePop_ViewBinding(FileSharePop target) {
    this(target, target);
  }

  public FileSharePop_ViewBinding(FileSharePop target, View source) {
    this.target = target;

    target.group = Utils.findRequiredViewAsType(source, R.id.pop_rgroup, "field 'group'", RadioGroup.class);
    target.wx_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_wx, "field 'wx_ll'", LinearLayout.class);
    target.friends_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_friends, "field 'friends_ll'", LinearLayout.class);
    target.qq_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_qq, "field 'qq_ll'", LinearLayout.class);
    target.link_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_link, "field 'link_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileSharePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group = null;
    target.wx_ll = null;
    target.friends_ll = null;
    target.qq_ll = null;
    target.link_ll = null;
  }
}
