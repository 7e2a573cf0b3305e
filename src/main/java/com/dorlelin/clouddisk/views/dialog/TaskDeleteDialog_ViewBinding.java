/*
 * Connects TaskDeleteDialog to its layout: the constructors look up each required view under the
 * given root, store it in the dialog's fields and route delete-button clicks to the dialog's
 * onClick, and unbind reverses all of it. A view missing from the layout makes the lookup throw at
 * bind time rather than later.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class TaskDeleteDialog_ViewBinding implements Unbinder {
  private TaskDeleteDialog target;

  private View mButtonDeleteView;

  public TaskDeleteDialog_ViewBinding(TaskDeleteDialog target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TaskDeleteDialog_ViewBinding(final TaskDeleteDialog target, View source) {
    this.target = target;

    target.mImageViewType = Utils.findRequiredViewAsType(source, R.id.dialog_task_delete_layout_type, "field 'mImageViewType'", ImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.dialog_task_delete_layout_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewDateTime = Utils.findRequiredViewAsType(source, R.id.dialog_task_delete_layout_time, "field 'mTextViewDateTime'", TextView.class);
    target.mTextViewFrom = Utils.findRequiredViewAsType(source, R.id.dialog_task_delete_layout_from_value, "field 'mTextViewFrom'", TextView.class);
    target.mTextViewTo = Utils.findRequiredViewAsType(source, R.id.dialog_task_delete_layout_to_value, "field 'mTextViewTo'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_task_delete_layout_delete, "field 'mButtonDelete' and method 'onClick'");
    target.mButtonDelete = Utils.castView(view, R.id.dialog_task_delete_layout_delete, "field 'mButtonDelete'", Button.class);
    mButtonDeleteView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap does not start two deletions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TaskDeleteDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewType = null;
    target.mTextViewName = null;
    target.mTextViewDateTime = null;
    target.mTextViewFrom = null;
    target.mTextViewTo = null;
    target.mButtonDelete = null;

    // Clearing the listener drops the button's reference back to the dialog.
    mButtonDeleteView.setOnClickListener(null);
    mButtonDeleteView = null;
  }
}
