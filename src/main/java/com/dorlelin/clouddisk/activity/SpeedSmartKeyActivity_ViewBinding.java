/*
 * Connects SpeedSmartKeyActivity to its layout for ButterKnife. The constructor finds each view by
 * id, casts it and assigns the matching activity field. It also wires the confirm button to the
 * activity's onClick through a DebouncingOnClickListener. unbind reverses this by nulling the
 * fields and removing that listener, and it may run only once.
 */
package com.dorlelin.clouddisk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.ToolBar;

public class SpeedSmartKeyActivity_ViewBinding implements Unbinder {
  private SpeedSmartKeyActivity target;

  /**
   * Keeps the confirm button so unbind can still remove its listener after the activity field has
   * been nulled.
   */
  private View view7f080061;

  public SpeedSmartKeyActivity_ViewBinding(SpeedSmartKeyActivity target) {
    // Uses the window decor view as the search root, so lookups cover the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  public SpeedSmartKeyActivity_ViewBinding(final SpeedSmartKeyActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with a message naming the field, if the id is absent or the
    // view has a different type. A layout mismatch therefore fails here at bind time rather than
    // later in use.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_speed_smart_key_layout_toolbar, "field 'mToolbar'", ToolBar.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.activity_speed_smart_key_layout_switch, "field 'mSwitch'", Switch.class);
    target.mConstraintLayoutDescribe = Utils.findRequiredViewAsType(source, R.id.activity_speed_smart_key_layout_describe_layout, "field 'mConstraintLayoutDescribe'", ConstraintLayout.class);
    target.mConstraintLayoutSwitchLayout = Utils.findRequiredViewAsType(source, R.id.activity_speed_smart_key_layout_switch_layout, "field 'mConstraintLayoutSwitchLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_speed_smart_key_layout_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The button is found once and cast separately, so the same View is both assigned to the field
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.activity_speed_smart_key_layout_confirm_modification, "field 'mButtonConfirmModification' and method 'onClick'");
    target.mButtonConfirmModification = Utils.castView(view, R.id.activity_speed_smart_key_layout_confirm_modification, "field 'mButtonConfirmModification'", Button.class);
    view7f080061 = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops rapid repeats, before
    // reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpeedSmartKeyActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwitch = null;
    target.mConstraintLayoutDescribe = null;
    target.mConstraintLayoutSwitchLayout = null;
    target.mRecyclerView = null;
    target.mButtonConfirmModification = null;

    view7f080061.setOnClickListener(null);
    view7f080061 = null;
  }
}
