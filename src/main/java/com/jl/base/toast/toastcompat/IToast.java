/*
 * Toast contract: chainable duration and text, image visibility, show and cancel.
 */
package com.jl.base.toast.toastcompat;

public interface IToast {
	IToast setDuration(long durationMillis);

	IToast setText(CharSequence text);
	void setImageIsVisable(boolean isVisable);
	void show();
	void cancel();
}
