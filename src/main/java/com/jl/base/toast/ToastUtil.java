/*
 * Shows a message, given either as text or as a string resource id, through an IToast from
 * ToastCompat.makeText. The duration and the optional image flag are set on it before show is
 * called.
 */
package com.jl.base.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jl.base.toast.toastcompat.IToast;
import com.jl.base.toast.toastcompat.ToastCompat;

public class ToastUtil {

    public static void showToast(Context context, int msgId,boolean isShort,boolean ...isShowSucessImage){
        if (context==null){
            return;
        }
        String msg=null;
        // Any lookup failure, such as an unknown id, is swallowed and leaves msg null, so the
        // empty check below returns without showing anything.
        try {
            msg = context.getString(msgId);
        }catch (Exception e){};
        if (TextUtils.isEmpty(msg)){
            return;
        }
        // Only the first optional flag is read; passing none means no image.
        if (isShowSucessImage.length>0){
            showToast(context,msg,isShort,isShowSucessImage[0]);
        }else {
            showToast(context,msg,isShort,false);
        }

    }
    public static void showToast(Context context, CharSequence msg,boolean isShort,boolean ...isShowSucessImage){
        if (context==null){
            return;
        }
        if (TextUtils.isEmpty(msg)){
            return;
        }
        IToast toast=ToastCompat.makeText(context,msg);
        // A short toast keeps whatever duration makeText chose; only the long case overrides it.
        if (!isShort){
            toast.setDuration(Toast.LENGTH_LONG);
        }
        if (isShowSucessImage.length>0){
            toast.setImageIsVisable(isShowSucessImage[0]);
        }else {
            toast.setImageIsVisable(false);
        }

        toast.show();
    }
}
