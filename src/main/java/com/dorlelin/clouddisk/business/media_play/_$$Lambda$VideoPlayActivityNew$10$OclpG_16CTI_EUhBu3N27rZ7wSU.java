/*
 * Click listener that captures a dialog, two recycler views, two linear layouts, three views and
 * three text views once, at construction. On each click it passes all of them, plus the clicked
 * view, to a method on the VideoPlayActivityNew$10 instance and does no work of its own. Fields
 * are final, so every click on the same listener works on the same widgets.
 */
package com.dorlelin.clouddisk.business.media_play;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class _$$Lambda$VideoPlayActivityNew$10$OclpG_16CTI_EUhBu3N27rZ7wSU implements View.OnClickListener {
   public final VideoPlayActivityNew$10 f$this;
   public final RecyclerView f$recyclerView;
   public final CustomDialog f$dialog;
   public final RecyclerView f$recyclerView2;
   public final LinearLayout f$layout;
   public final LinearLayout f$layout2;
   public final View f$view2;
   public final View f$view3;
   public final View f$view4;
   public final TextView f$textView;
   public final TextView f$textView2;
   public final TextView f$textView3;

   public _$$Lambda$VideoPlayActivityNew$10$OclpG_16CTI_EUhBu3N27rZ7wSU(VideoPlayActivityNew$10 outer, RecyclerView recyclerView, CustomDialog dialog, RecyclerView recyclerView2, LinearLayout layout, LinearLayout layout2, View view2, View view3, View view4, TextView textView, TextView textView2, TextView textView3) {
      this.f$this = outer;
      this.f$recyclerView = recyclerView;
      this.f$dialog = dialog;
      this.f$recyclerView2 = recyclerView2;
      this.f$layout = layout;
      this.f$layout2 = layout2;
      this.f$view2 = view2;
      this.f$view3 = view3;
      this.f$view4 = view4;
      this.f$textView = textView;
      this.f$textView2 = textView2;
      this.f$textView3 = textView3;
   }

   @Override
   public final void onClick(View clicked) {
      // Argument order must match the target method's parameters exactly; swapping two same-typed
      // widgets, such as textView and textView2, still compiles but hands the wrong widget to the
      // method.
      this.f$this._lambda$onBind$3$VideoPlayActivityNew$10(this.f$recyclerView, this.f$dialog, this.f$recyclerView2, this.f$layout, this.f$layout2, this.f$view2, this.f$view3, this.f$view4, this.f$textView, this.f$textView2, this.f$textView3, clicked);
   }
}
