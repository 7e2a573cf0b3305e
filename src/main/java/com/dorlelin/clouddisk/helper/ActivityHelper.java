/*
 * Launches screens from one shared instance, either directly by target class or by pushing a
 * Fragment onto a stack and opening FullActivity to host it. The head of the stack is the most
 * recently pushed fragment: getFragment reads it, and setFragment or fragmentDestory pops it.
 * Every push should therefore be matched by one pop when that screen goes away. Some launch paths
 * also set a status-bar lightness flag, which is read through isLight.
 */
package com.dorlelin.clouddisk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorlelin.clouddisk.business.common.FullActivity;

import java.util.LinkedList;

public class ActivityHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityHelper mActivityHelper = new ActivityHelper();
    private Fragment mFragment;
    /**
     * Used as a stack: addFirst pushes, getFirst reads and removeFirst pops, so the innermost
     * launch is always at the head.
     */
    private LinkedList<Fragment> mFragmentLinkedList = new LinkedList<>();
    private boolean isLightStateBar = true;

    private ActivityHelper() {
    }


    public static ActivityHelper getInstance() {
        return mActivityHelper;
    }

    public Fragment getFragment() {
        // Returns null on an empty stack instead of calling getFirst, which would throw
        // NoSuchElementException.
        if (mFragmentLinkedList.size() > 0) {
            return mFragmentLinkedList.getFirst();
        } else {
            return null;
        }
    }

    public void setFragment() {
        mFragment = null;
        if (mFragmentLinkedList.size() > 0) {
            mFragmentLinkedList.removeFirst();
        }
    }
    /**
     * Fragment销毁时调用该方法
     */
    public synchronized void fragmentDestory() {
        if (mFragmentLinkedList.size() > 0) {
            mFragmentLinkedList.removeFirst();
        }
    }
    /**
     * Passing a null Bundle resolves to the (Context, Bundle, Fragment) overload, which then skips
     * putExtras.
     */
    public void startActivity(Context activity, Fragment fragment) {
        startActivity(activity, null, fragment);
    }
    public void startActivity(Context activity, Bundle bundle, Fragment fragment) {
        // Fragment launches through this path always reset the flag to light; of all the
        // overloads, only the (Context, Fragment, boolean) one can store false.
        isLightStateBar = true;
        this.mFragment = fragment;
        mFragmentLinkedList.addFirst(fragment);
        Intent intent = new Intent(activity, FullActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转到新的Activity
     */
    public void startActivityForResult(Activity activity, Bundle bundle, Fragment fragment, int requestCode) {
        isLightStateBar = true;
        this.mFragment = fragment;
        mFragmentLinkedList.addFirst(fragment);
        Intent intent = new Intent(activity, FullActivity.class);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        // The result comes back to the calling activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Launches any class without touching the fragment stack.
     */
    public void startActivityForResult(Activity activity, Bundle bundle, Class clazz, int requestCode) {
        isLightStateBar = true;
        Intent intent = new Intent(activity, clazz);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Here the caller chooses the status-bar flag, and no extras are attached.
     */
    public void startActivity(Context activity, Fragment fragment, boolean isLightStateBar) {
        this.mFragment = fragment;
        mFragmentLinkedList.addFirst(fragment);
        this.isLightStateBar = isLightStateBar;
        activity.startActivity(new Intent(activity, FullActivity.class));
    }

    public boolean isLight() {
        return this.isLightStateBar;
    }


    /**
     * Leaves the status-bar flag as the previous launch set it.
     */
    public void startActivity(final Activity activity, final Fragment fragment, final boolean isFinish) {
        this.mFragment = fragment;
        mFragmentLinkedList.addFirst(fragment);
        activity.startActivity(new Intent(activity, FullActivity.class));
        // finish runs after startActivity, so the new screen is already requested before the
        // caller closes.
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * 传递参数跳转到新的 Activity
     * @param activity
     * @param fragment
     * @param isFinish
     */
    public void startActivity(final Activity activity, final Fragment fragment, final Bundle bundle, final boolean isFinish) {
        this.mFragment = fragment;
        mFragmentLinkedList.addFirst(fragment);
        Intent intent = new Intent(activity, FullActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public void startActivity(Activity activity, Fragment fragment) {
        // Because an Activity is passed, this call resolves to the isFinish overload rather than
        // the (Context, Fragment, isLightStateBar) one, since Activity is the more specific type.
        // The caller therefore stays open and the status-bar flag is left unchanged.
        startActivity(activity, fragment, false);
    }



    /**
     * 跳转到新的Activity
     *
     * @param activity
     * @param cls
     */
    public void startActivity(final Activity activity, Class cls, Bundle bundle) {
        startActivity(activity, cls, bundle, false);
    }


    /**
     * 跳转到新的Activity
     *
     * @param activity
     * @param cls
     */
    public void startActivity(final Activity activity, final Class cls, final Bundle bundle, boolean isFinish) {

        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }


    /**
     * 跳转到新的Activity
     *
     * @param context
     * @param cls
     */
    public void startActivity(Context context, final Class cls) {
        // Takes a plain Context and attaches no extras; the caller is never finished.
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }


}
