/*
 * Connects FileSortDialog's annotated fields and its onClick handler to the views of its content
 * layout, and can undo that connection. The constructor resolves each required view by id, casts
 * it into the dialog's fields, and attaches one click listener per clickable row that forwards to
 * FileSortDialog.onClick. It keeps the clickable views in its own fields so that unbind can detach
 * their listeners later.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dorlelin.clouddisk.R;

public class FileSortDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind sees the null and throws.
   */
  private FileSortDialog target;

  /**
   * The five clickable views, kept only so that unbind can clear their listeners.
   */
  private View view7f08024f;

  private View view7f080252;

  private View view7f080254;

  private View view7f080250;

  private View view7f080341;

  @UiThread
  public FileSortDialog_ViewBinding(FileSortDialog target) {
    // Searches from the dialog window's decor view, so the dialog's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileSortDialog_ViewBinding(final FileSortDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // type. The quoted text names the field in that error.
    target.mImageViewNameSort = Utils.findRequiredViewAsType(source, R.id.dialog_file_sort_layout_name_sort_select, "field 'mImageViewNameSort'", ImageView.class);
    target.mImageViewSizeSort = Utils.findRequiredViewAsType(source, R.id.dialog_file_sort_layout_size_sort_select, "field 'mImageViewSizeSort'", ImageView.class);
    target.mImageViewModificationData = Utils.findRequiredViewAsType(source, R.id.dialog_file_sort_layout_modification_data_sort_select, "field 'mImageViewModificationData'", ImageView.class);
    target.hzm_select = Utils.findRequiredViewAsType(source, R.id.hzm_select, "field 'hzm_select'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", CommonTabLayout.class);
    // Every clickable row, including close, goes to the same onClick, which tells them apart by
    // view id. DebouncingOnClickListener ignores further taps on any debounced view until a posted
    // reset runs, so a quick double tap calls onClick only once.
    view = Utils.findRequiredView(source, R.id.dialog_file_sort_layout_close, "method 'onClick'");
    view7f08024f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_file_sort_layout_name_sort_layout, "method 'onClick'");
    view7f080252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_file_sort_layout_size_sort_layout, "method 'onClick'");
    view7f080254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_file_sort_layout_modification_data_sort_layout, "method 'onClick'");
    view7f080250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hzm_layout, "method 'onClick'");
    view7f080341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulls the dialog's view fields and removes each click listener, since each listener's
    // closure still refers to the dialog.
    FileSortDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewNameSort = null;
    target.mImageViewSizeSort = null;
    target.mImageViewModificationData = null;
    target.hzm_select = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tab = null;

    view7f08024f.setOnClickListener(null);
    view7f08024f = null;
    view7f080252.setOnClickListener(null);
    view7f080252 = null;
    view7f080254.setOnClickListener(null);
    view7f080254 = null;
    view7f080250.setOnClickListener(null);
    view7f080250 = null;
    view7f080341.setOnClickListener(null);
    view7f080341 = null;
  }
}
