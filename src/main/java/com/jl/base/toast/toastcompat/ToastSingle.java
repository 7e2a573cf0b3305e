/*
 * Process-wide system toast that uses the shared toast layout, with centered placement and a text
 * block whose alignment follows its line count. getToast lazily builds the single instance from
 * the application context. setText and setImageIsVisable then edit that instance's views.
 */
package com.jl.base.toast.toastcompat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jl.base.R;

public class ToastSingle extends Toast{
	private static volatile ToastSingle tost ; 
	private ImageView imageView;
	private  TextView text;
	private  View view;
	private  LayoutInflater inflater;  
	private static Object LOCK = new Object();
	private ToastSingle(Context context) {
		super(context);
	}
	/**
	 * Double-checked locking on LOCK with the volatile field builds one instance and publishes it
	 * fully set up; it holds the application context rather than the caller's.
	 */
	public static ToastSingle getToast(Context context) {  
		 if (tost == null) {
			 synchronized (LOCK) {  
	            if (tost == null) {  
	                ToastSingle t = new ToastSingle(context.getApplicationContext());    
		             t.inflater = LayoutInflater.from(context.getApplicationContext());    
		             t.view = t.inflater.inflate(R.layout.toast_layout, null);   
		             t.setView(t.view);    
		             t.setGravity(Gravity.CENTER, 0, 0) ;    
		             t.text = t.view.findViewById(R.id.TextViewInfo);
					 t.imageView=t.view.findViewById(R.id.toastimg);
		             t.setDuration(Toast.LENGTH_SHORT);
		             tost = t;
	            }
			}
        }   
        return tost;  
    }  
	@Override  
	public void show() {  
	    super.show();
	}  
	@Override
	public void setText(CharSequence s) {
	 // Writes to the singleton's view, which is this instance, since the constructor is private
	 // and only getToast calls it.
	 tost.text.setText(s);
	  textViewLineControl(tost.text);
	}
	   public void setImageIsVisable(boolean isVisable){
			if (isVisable){
				tost.imageView.setVisibility(View.VISIBLE);
			}else {
				tost.imageView.setVisibility(View.GONE);
			}
		}
	/**
	 * Waits for the next layout pass to learn the line count. Two or more lines are left-aligned
	 * and vertically centered; one line is centered. The listener removes itself after its first
	 * run.
	 */
	private static void textViewLineControl(final TextView mTextView){
	   ViewTreeObserver vto = mTextView.getViewTreeObserver();
	   vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
		 @Override
		 public void onGlobalLayout() {
			//观察到绘制完成
			 if (mTextView.getLineCount()>=2){
				 mTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			 }else {
				 mTextView.setGravity(Gravity.CENTER);
			 }
			 ViewTreeObserver obs = mTextView.getViewTreeObserver();
			 obs.removeGlobalOnLayoutListener (this) ;
		 }
	 });
  }
}
