/*
 * Binds the eight views of DocListFragment from its inflated layout into the fragment's fields,
 * and clears them on unbind. Each lookup passes the field name so that a missing or mistyped view
 * fails with a clear message.
 */
package com.dorlelin.clouddisk.business.localfile.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DocListFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards.
   */
  private DocListFragment target;

  public DocListFragment_ViewBinding(DocListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class.
    target.back_tv = Utils.findRequiredViewAsType(source, R.id.doc_tv_back, "field 'back_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.doc_tv_title, "field 'title_tv'", TextView.class);
    target.all_tv = Utils.findRequiredViewAsType(source, R.id.doc_tv_all, "field 'all_tv'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.doc_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.doc_rview, "field 'recyclerView'", RecyclerView.class);
    target.uploadpath_ll = Utils.findRequiredViewAsType(source, R.id.doc_ll_uploadpath, "field 'uploadpath_ll'", LinearLayout.class);
    target.uploadpath_tv = Utils.findRequiredViewAsType(source, R.id.doc_tv_uploadpath, "field 'uploadpath_tv'", TextView.class);
    target.upload_btn = Utils.findRequiredViewAsType(source, R.id.doc_btn_upload, "field 'upload_btn'", Button.class);
  }

  @Override
  public void unbind() {
    DocListFragment target = this.target;
    // A second unbind throws, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_tv = null;
    target.title_tv = null;
    target.all_tv = null;
    target.radioGroup = null;
    target.recyclerView = null;
    target.uploadpath_ll = null;
    target.uploadpath_tv = null;
    target.upload_btn = null;
  }
}
