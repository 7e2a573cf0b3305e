/*
 * Binds the views of an ExamFragment's layout to the fragment's fields and later releases them,
 * under ButterKnife's Unbinder contract. The constructor looks up each view by id in the given
 * root and assigns it straight to the fragment, so each listed field must exist in the layout and
 * be accessible from this package. unbind drops the same fields again and may succeed only once
 * per binding. The fields cover the hint views, a status header (status icon, fraction text,
 * status text), three groups of numbered rows named device, net and nas, and the SVGA image,
 * toolbar, scroll view and button bar.
 */
package com.dorlelin.clouddisk.business.exam;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;

public class ExamFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that is how a second unbind is detected.
   */
  private ExamFragment target;

  /**
   * source is the root view searched by id. Each lookup is required, so a missing id or a view of
   * a different type makes ButterKnife throw an exception whose message uses the field text passed
   * in, and binding stops at that field.
   */
  public ExamFragment_ViewBinding(ExamFragment target, View source) {
    this.target = target;

    // The requested class must match the layout's actual view. For example, iv_hint is bound as a
    // FrameLayout, so changing either the layout or the field type means changing this line as
    // well.
    target.content_hint = Utils.findRequiredViewAsType(source, R.id.exam_content_hint, "field 'content_hint'", RelativeLayout.class);
    target.back_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_back, "field 'back_hint'", LinearLayout.class);
    target.top_tv_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_tv_top, "field 'top_tv_hint'", TextView.class);
    target.iv_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_iv, "field 'iv_hint'", FrameLayout.class);
    target.btn_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_btn, "field 'btn_hint'", Button.class);
    target.center_ll_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_ll_center, "field 'center_ll_hint'", LinearLayout.class);
    target.num_tv_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_tv_num, "field 'num_tv_hint'", TextView.class);
    target.bottom_tv_hint = Utils.findRequiredViewAsType(source, R.id.exam_hint_tv_bottom, "field 'bottom_tv_hint'", TextView.class);
    // Lookups run in this order, so when several ids are missing, the first failing field in this
    // sequence is the one reported.
    target.content_fl = Utils.findRequiredViewAsType(source, R.id.exam_fl_content, "field 'content_fl'", FrameLayout.class);
    target.status_iv = Utils.findRequiredViewAsType(source, R.id.exam_iv_status, "field 'status_iv'", ImageView.class);
    target.fraction_tv = Utils.findRequiredViewAsType(source, R.id.exam_tv_fraction, "field 'fraction_tv'", TextView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.exam_tv_status, "field 'status_tv'", TextView.class);
    // Device group: rows 01 to 04 each have an error text, an ok image and a status text, and row
    // 03 adds error03_fl and error03_pb.
    target.error01_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_statuserror01, "field 'error01_tv_device'", TextView.class);
    target.ok01_iv_device = Utils.findRequiredViewAsType(source, R.id.device_iv_statusok01, "field 'ok01_iv_device'", ImageView.class);
    target.status01_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_status01, "field 'status01_tv_device'", TextView.class);
    target.error02_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_statuserror02, "field 'error02_tv_device'", TextView.class);
    target.ok02_iv_device = Utils.findRequiredViewAsType(source, R.id.device_iv_statusok02, "field 'ok02_iv_device'", ImageView.class);
    target.status02_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_status02, "field 'status02_tv_device'", TextView.class);
    target.error03_fl_device = Utils.findRequiredViewAsType(source, R.id.device_fl_statuserror03, "field 'error03_fl_device'", FrameLayout.class);
    target.error03_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_statuserror03, "field 'error03_tv_device'", TextView.class);
    target.error03_pb_device = Utils.findRequiredViewAsType(source, R.id.device_pb_statuserror03, "field 'error03_pb_device'", ProgressBar.class);
    target.ok03_iv_device = Utils.findRequiredViewAsType(source, R.id.device_iv_statusok03, "field 'ok03_iv_device'", ImageView.class);
    target.status03_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_status03, "field 'status03_tv_device'", TextView.class);
    target.error04_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_statuserror04, "field 'error04_tv_device'", TextView.class);
    target.ok04_iv_device = Utils.findRequiredViewAsType(source, R.id.device_iv_statusok04, "field 'ok04_iv_device'", ImageView.class);
    target.status04_tv_device = Utils.findRequiredViewAsType(source, R.id.device_tv_status04, "field 'status04_tv_device'", TextView.class);
    // Net group: rows 01 to 05 have ok and status views, but only rows 01 to 03 have error views;
    // row 02 carries the extra FrameLayout and ProgressBar.
    target.error01_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_statuserror01, "field 'error01_tv_net'", TextView.class);
    target.ok01_iv_net = Utils.findRequiredViewAsType(source, R.id.net_iv_statusok01, "field 'ok01_iv_net'", ImageView.class);
    target.status01_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_status01, "field 'status01_tv_net'", TextView.class);
    target.error02_fl_net = Utils.findRequiredViewAsType(source, R.id.net_fl_statuserror02, "field 'error02_fl_net'", FrameLayout.class);
    target.error02_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_statuserror02, "field 'error02_tv_net'", TextView.class);
    target.error02_pb_net = Utils.findRequiredViewAsType(source, R.id.net_pb_statuserror02, "field 'error02_pb_net'", ProgressBar.class);
    target.ok02_iv_net = Utils.findRequiredViewAsType(source, R.id.net_iv_statusok02, "field 'ok02_iv_net'", ImageView.class);
    target.status02_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_status02, "field 'status02_tv_net'", TextView.class);
    target.error03_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_statuserror03, "field 'error03_tv_net'", TextView.class);
    target.ok03_iv_net = Utils.findRequiredViewAsType(source, R.id.net_iv_statusok03, "field 'ok03_iv_net'", ImageView.class);
    target.status03_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_status03, "field 'status03_tv_net'", TextView.class);
    target.ok04_iv_net = Utils.findRequiredViewAsType(source, R.id.net_iv_statusok04, "field 'ok04_iv_net'", ImageView.class);
    target.status04_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_status04, "field 'status04_tv_net'", TextView.class);
    target.ok05_iv_net = Utils.findRequiredViewAsType(source, R.id.net_iv_statusok05, "field 'ok05_iv_net'", ImageView.class);
    target.status05_tv_net = Utils.findRequiredViewAsType(source, R.id.net_tv_status05, "field 'status05_tv_net'", TextView.class);
    // Nas group: all five rows have error, ok and status views, and row 04 carries the extra
    // FrameLayout and ProgressBar.
    target.error01_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_statuserror01, "field 'error01_tv_nas'", TextView.class);
    target.ok01_iv_nas = Utils.findRequiredViewAsType(source, R.id.nas_iv_statusok01, "field 'ok01_iv_nas'", ImageView.class);
    target.status01_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_status01, "field 'status01_tv_nas'", TextView.class);
    target.error02_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_statuserror02, "field 'error02_tv_nas'", TextView.class);
    target.ok02_iv_nas = Utils.findRequiredViewAsType(source, R.id.nas_iv_statusok02, "field 'ok02_iv_nas'", ImageView.class);
    target.status02_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_status02, "field 'status02_tv_nas'", TextView.class);
    target.error03_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_statuserror03, "field 'error03_tv_nas'", TextView.class);
    target.ok03_iv_nas = Utils.findRequiredViewAsType(source, R.id.nas_iv_statusok03, "field 'ok03_iv_nas'", ImageView.class);
    target.status03_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_status03, "field 'status03_tv_nas'", TextView.class);
    target.error04_fl_nas = Utils.findRequiredViewAsType(source, R.id.nas_fl_statuserror04, "field 'error04_fl_nas'", FrameLayout.class);
    target.error04_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_statuserror04, "field 'error04_tv_nas'", TextView.class);
    target.error04_pb_nas = Utils.findRequiredViewAsType(source, R.id.nas_pb_statuserror04, "field 'error04_pb_nas'", ProgressBar.class);
    target.ok04_iv_nas = Utils.findRequiredViewAsType(source, R.id.nas_iv_statusok04, "field 'ok04_iv_nas'", ImageView.class);
    target.status04_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_status04, "field 'status04_tv_nas'", TextView.class);
    target.error05_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_statuserror05, "field 'error05_tv_nas'", TextView.class);
    target.ok05_iv_nas = Utils.findRequiredViewAsType(source, R.id.nas_iv_statusok05, "field 'ok05_iv_nas'", ImageView.class);
    target.status05_tv_nas = Utils.findRequiredViewAsType(source, R.id.nas_tv_status05, "field 'status05_tv_nas'", TextView.class);
    // svgaImage must be declared on the fragment as SVGAImageView or a supertype of it, since the
    // lookup casts to that class.
    target.svgaImage = Utils.findRequiredViewAsType(source, R.id.svgaImage, "field 'svgaImage'", SVGAImageView.class);
    // This is the AndroidX appcompat Toolbar, matching the import, not android.widget.Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // findRequiredView still fails on a missing id but returns a plain View without a cast, so the
    // field only needs to accept View.
    target.buttonBar = Utils.findRequiredView(source, R.id.buttonBarLayout, "field 'buttonBar'");
  }

  /**
   * Clearing the fields lets the old view hierarchy be garbage-collected while the fragment
   * instance itself stays alive.
   */
  @Override
  public void unbind() {
    ExamFragment target = this.target;
    // A second call finds target already null and throws IllegalStateException, so callers must
    // unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes the check above reject any later call.
    this.target = null;

    // Each field assigned in the constructor is nulled here. A field added to one list must also
    // be added to the other, or its view stays referenced after unbind.
    target.content_hint = null;
    target.back_hint = null;
    target.top_tv_hint = null;
    target.iv_hint = null;
    target.btn_hint = null;
    target.center_ll_hint = null;
    target.num_tv_hint = null;
    target.bottom_tv_hint = null;
    target.content_fl = null;
    target.status_iv = null;
    target.fraction_tv = null;
    target.status_tv = null;
    target.error01_tv_device = null;
    target.ok01_iv_device = null;
    target.status01_tv_device = null;
    target.error02_tv_device = null;
    target.ok02_iv_device = null;
    target.status02_tv_device = null;
    target.error03_fl_device = null;
    target.error03_tv_device = null;
    target.error03_pb_device = null;
    target.ok03_iv_device = null;
    target.status03_tv_device = null;
    target.error04_tv_device = null;
    target.ok04_iv_device = null;
    target.status04_tv_device = null;
    target.error01_tv_net = null;
    target.ok01_iv_net = null;
    target.status01_tv_net = null;
    target.error02_fl_net = null;
    target.error02_tv_net = null;
    target.error02_pb_net = null;
    target.ok02_iv_net = null;
    target.status02_tv_net = null;
    target.error03_tv_net = null;
    target.ok03_iv_net = null;
    target.status03_tv_net = null;
    target.ok04_iv_net = null;
    target.status04_tv_net = null;
    target.ok05_iv_net = null;
    target.status05_tv_net = null;
    target.error01_tv_nas = null;
    target.ok01_iv_nas = null;
    target.status01_tv_nas = null;
    target.error02_tv_nas = null;
    target.ok02_iv_nas = null;
    target.status02_tv_nas = null;
    target.error03_tv_nas = null;
    target.ok03_iv_nas = null;
    target.status03_tv_nas = null;
    target.error04_fl_nas = null;
    target.error04_tv_nas = null;
    target.error04_pb_nas = null;
    target.ok04_iv_nas = null;
    target.status04_tv_nas = null;
    target.error05_tv_nas = null;
    target.ok05_iv_nas = null;
    target.status05_tv_nas = null;
    // The last fields are cleared in the same order they were bound; correctness depends on
    // covering every field, not on the order.
    target.svgaImage = null;
    target.toolbar = null;
    target.scrollView = null;
    target.buttonBar = null;
  }
}
