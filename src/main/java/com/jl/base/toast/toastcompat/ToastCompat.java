package com.jl.base.toast.toastcompat;

import android.content.Context;
import android.widget.Toast;

/**
 * Entry point for toasts: a short CustomToast, shown in the current activity.
 */
public class ToastCompat {

    public static IToast makeText(Context context, CharSequence text) {
        return CustomToast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
