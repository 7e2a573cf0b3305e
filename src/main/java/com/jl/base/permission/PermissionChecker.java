/*
 * Requests Android runtime permissions and reports the outcome through a PermissionResult or
 * PermissionDetailResult callback, or through an RxJava Observable. Each instance registers itself
 * with EventBus when it is constructed. A check either answers at once (below API 23, or when
 * everything is already granted) and unregisters, or it starts PermissionActivity with the
 * permissions still needed and remembers that array. PermissionActivity posts a PermissionEvent;
 * onEventMainThread accepts only the event whose array matches the one this instance sent, clears
 * those permissions from the shared in-flight list, notifies each listener or subject that is set,
 * and unregisters.
 */
package com.jl.base.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jl.base.eventBus.EventBus;
import com.jl.base.permission.impl.PermissionActivity;
import com.jl.base.permission.impl.PermissionEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description: 权限申请业务类
 */
public class PermissionChecker {

    /**
     * 权限同意/拒绝Result标志
     */
    public static final int AGREE=0,REFUSED=1,REFUSED_NOT_REMIND=2;

    /**
     * 权限申请传递参数标识符
     */
    public static final String PERMISSION="permission";

    /**
     * Set by the PermissionResult overloads; it receives true only when the event result is AGREE.
     */
    private PermissionResult result;
    /**
     * Set by the PermissionDetailResult overloads; it receives the event's result code and the
     * refused permission.
     */
    private PermissionDetailResult detailResult;
    /**
     * Created only when an Observable<Boolean> check has to wait. Being a ReplaySubject, it still
     * gives the value and completion to a subscriber that arrives after the event.
     */
    private ReplaySubject<Boolean> subject;
    /**
     * Plays the same role as subject, for the PermissionInfo overloads.
     */
    private ReplaySubject<PermissionInfo>detailSubject;
    /**
     * The exact array last passed to PermissionActivity. It stays null until a request is started,
     * so an earlier event never matches it.
     */
    private String[] mRequestPermissions;
    /**
     * Shared by all instances: permissions whose request screen is open. A check does not request
     * a listed permission again unless it would otherwise be left without a result.
     */
    private static ArrayList<String> mCheckerList=new ArrayList<>();

    /**
     * Registers before any check so that the event posted by PermissionActivity can reach
     * onEventMainThread. Every path that answers without opening the screen unregisters again,
     * because no event will follow.
     */
    public PermissionChecker(){
        EventBus.getDefault().register(this);
    }

    /**
     * 判断权限是否已授予
     *
     * @param context
     * @param permission
     * @return true：已授予；false：未授予
     */
    public static boolean checkPermissionWithoutGrant(Context context, String permission) {
        // Below Android 6.0 (API 23), permissions are granted at install time, so there is nothing
        // to check.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }

    /**
     * 判断权限是否都已授予
     *
     * @param context
     * @param permissions
     * @return true：都已授予；false：存在未授予的权限
     */
    public static boolean checkPermissionWithoutGrant(Context context, String[] permissions) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first ungranted permission; an empty array yields true.
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 单个权限申请
     *
     * @param permission
     * @param result
     */
    public void checkPermission(Context context,String permission,PermissionResult result){
        // Stored before the branch so that onEventMainThread can call it when the request screen
        // reports back.
        this.result=result;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            result.onResult(true);
        }
        else{
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                EventBus.getDefault().unregister(this);
                this.result.onResult(true);
            }
            else {
                // Marks the permission as in flight for later batch checks, and the contains test
                // keeps one entry for it. A single check always opens the screen, even when the
                // permission is already listed.
                if (!mCheckerList.contains(permission))
                    mCheckerList.add(permission);
                startPermissionActivity(context, new String[]{permission});
            }
        }
    }

    /**
     * 单个权限申请
     *
     * @param permission
     * @param result
     */
    public void  checkPermissionDetail(Context context,String permission,PermissionDetailResult result){
        this.detailResult=result;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            // The refused permission is null because nothing was refused.
            detailResult.onResult(AGREE,null);
        }
        else{
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                EventBus.getDefault().unregister(this);
                detailResult.onResult(AGREE,null);
            }
            else {
                if (!mCheckerList.contains(permission))
                    mCheckerList.add(permission);
                startPermissionActivity(context, new String[]{permission});
            }
        }
    }

    /**
     * 单个权限申请，Rxjava回调
     *
     * @param permission
     * @return
     */
    public Observable<Boolean> checkPermission(Context context,String permission){
        // Answers at once on old platforms or for a granted permission; Observable.just emits true
        // and then completes.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
        }
        else{
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                EventBus.getDefault().unregister(this);
                return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
            }
            else {
                // A new subject for each request. This overload stores no callback, so the answer
                // reaches the caller only through this subject.
                subject = ReplaySubject.create();
                if (!mCheckerList.contains(permission))
                    mCheckerList.add(permission);
                startPermissionActivity(context, new String[]{permission});
                // observeOn delivers the value on the main thread, whichever thread emits it.
                return subject.observeOn(AndroidSchedulers.mainThread());
            }
        }
    }

    /**
     * 单个权限申请，Rxjava回调，返回详细信息
     *
     * @param permission
     * @return
     */
    public Observable<PermissionInfo> checkPermissionDetail(Context context, String permission){
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            return Observable.just(new PermissionInfo(AGREE,null)).observeOn(AndroidSchedulers.mainThread());
        }
        else{
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                EventBus.getDefault().unregister(this);
                return Observable.just(new PermissionInfo(AGREE,null)).observeOn(AndroidSchedulers.mainThread());
            }
            else {
                detailSubject = ReplaySubject.create();
                if (!mCheckerList.contains(permission))
                    mCheckerList.add(permission);
                startPermissionActivity(context, new String[]{permission});
                return detailSubject.observeOn(AndroidSchedulers.mainThread());
            }
        }
    }

    /**
     * 批量权限申请
     *
     * @param permissions
     * @param result
     */
    public void checkPermissions(Context context,String[] permissions,PermissionResult result){
        this.result=result;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            result.onResult(true);
        }
        else{
            // Collects the ungranted permissions in the order given; duplicates in the input stay
            // duplicated.
            ArrayList<String>needRequest=new ArrayList<>();
            for(String permission :permissions)
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    needRequest.add(permission);
            // Drops anything another check is already asking for. Example: asking for CAMERA and
            // RECORD_AUDIO, neither granted, while CAMERA is listed leaves only RECORD_AUDIO to
            // request.
            for(String requesting:mCheckerList)
                safeListEqualRemove(needRequest,requesting);//移除正在申请中的权限
            // If every ungranted permission is already in flight, they are requested again here so
            // this check still gets a result. Empty then means everything is granted.
            if(needRequest.isEmpty())
                for(String permission :permissions)
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                        needRequest.add(permission);
            // Empty only when every given permission is granted, which includes an empty input
            // array.
            if(needRequest.isEmpty()){
                EventBus.getDefault().unregister(this);
                this.result.onResult(true);
            }
            else{
                // In the fallback case these entries are already listed, so the list can hold
                // duplicates; safeListEqualRemove clears all copies of a permission together.
                mCheckerList.addAll(needRequest);
                // The array sent here becomes mRequestPermissions, which the event must match
                // element by element in order, so it keeps needRequest's order.
                String[]needPermissions=new String[needRequest.size()];
                needRequest.toArray(needPermissions);
                startPermissionActivity(context,needPermissions);
            }
        }
    }

    /**
     * 批量权限申请
     *
     * @param permissions
     * @param result
     */
    public void checkPermissionsDetail(Context context,String[] permissions,PermissionDetailResult result){
        // Selects permissions the same way as checkPermissions, and reports AGREE with no refused
        // permission when nothing has to be requested.
        this.detailResult=result;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            detailResult.onResult(AGREE,null);
        }
        else{
            ArrayList<String>needRequest=new ArrayList<>();
            for(String permission :permissions)
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    needRequest.add(permission);
            for(String requesting:mCheckerList)
                safeListEqualRemove(needRequest,requesting);//移除正在申请中的权限
            if(needRequest.isEmpty())
                for(String permission :permissions)
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                        needRequest.add(permission);
            if(needRequest.isEmpty()){
                EventBus.getDefault().unregister(this);
                detailResult.onResult(AGREE,null);
            }
            else{
                mCheckerList.addAll(needRequest);
                String[]needPermissions=new String[needRequest.size()];
                needRequest.toArray(needPermissions);
                startPermissionActivity(context,needPermissions);
            }
        }
    }

    /**
     * 批量权限申请，Rxjava回调
     *
     * @param permissions
     * @return
     */
    public Observable<Boolean> checkPermissions(Context context,String[] permissions){
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
        }
        else{
            ArrayList<String>needRequest=new ArrayList<>();
            for(String permission :permissions)
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    needRequest.add(permission);
            for(String requesting:mCheckerList)
                safeListEqualRemove(needRequest,requesting);//移除正在申请中的权限
            if(needRequest.isEmpty())
                for(String permission :permissions)
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                        needRequest.add(permission);
            if(needRequest.isEmpty()){
                EventBus.getDefault().unregister(this);
                return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
            }
            else{
                mCheckerList.addAll(needRequest);
                // Created only after deciding to request, so the immediate-answer path above never
                // replaces an earlier subject.
                subject = ReplaySubject.create();
                String[]needPermissions=new String[needRequest.size()];
                needRequest.toArray(needPermissions);
                startPermissionActivity(context,needPermissions);
                return subject.observeOn(AndroidSchedulers.mainThread());
            }
        }
    }

    /**
     * 批量权限申请，Rxjava回调
     *
     * @param permissions
     * @return
     */
    public Observable<PermissionInfo> checkPermissionsDetail(Context context,String[] permissions){
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().unregister(this);
            return Observable.just(new PermissionInfo(AGREE,null)).observeOn(AndroidSchedulers.mainThread());
        }
        else{
            ArrayList<String>needRequest=new ArrayList<>();
            for(String permission :permissions)
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    needRequest.add(permission);
            for(String requesting:mCheckerList)
                safeListEqualRemove(needRequest,requesting);//移除正在申请中的权限
            if(needRequest.isEmpty())
                for(String permission :permissions)
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                        needRequest.add(permission);
            if(needRequest.isEmpty()){
                EventBus.getDefault().unregister(this);
                return Observable.just(new PermissionInfo(AGREE,null)).observeOn(AndroidSchedulers.mainThread());
            }
            else{
                mCheckerList.addAll(needRequest);
                detailSubject = ReplaySubject.create();
                String[]needPermissions=new String[needRequest.size()];
                needRequest.toArray(needPermissions);
                startPermissionActivity(context,needPermissions);
                return detailSubject.observeOn(AndroidSchedulers.mainThread());
            }
        }
    }

    /**
     * 接收授权结果回调
     * @param event
     */
    public void onEventMainThread(PermissionEvent event){
        // Each registered instance may be handed the same event, so the array check below picks
        // out the instance that started this request.
        if (null != event) {
            int permissionLen = event.permission.length;
            // Ignores events for other requests and stays registered. It is also false when this
            // instance never started a request, because mRequestPermissions is then null.
            if(!stringArrayEquals(event.permission, mRequestPermissions))
                return;
            // Removes the answered permissions from the shared list whatever the outcome, so a
            // later batch check asks for them again if they are still ungranted.
            for (int i = 0; i < permissionLen; i++) {
                String permission=event.permission[i];
                safeListEqualRemove(mCheckerList,permission);
            }
            // Every listener that is set is notified, so an instance used through several
            // overloads reports to each of them.
            if(result!=null)
                result.onResult(event.result==AGREE);
            if(detailResult!=null)
                detailResult.onResult(event.result,event.refusedPermission);
            if(subject!=null){
                // onComplete follows the single value, so subscribers finish after one emission.
                subject.onNext(event.result==AGREE);
                subject.onComplete();
            }
            if(detailSubject!=null){
                detailSubject.onNext(new PermissionInfo(event.result,event.refusedPermission));
                detailSubject.onComplete();
            }
            //此处需要unregister
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 安全删除列表中与value相等的字符串
     *
     * @param list
     * @param value
     */
    private void safeListEqualRemove(ArrayList<String> list, String value){
        // A null list, or a null or empty value, is skipped. The iterator removes every equal
        // entry without a ConcurrentModificationException.
        if(list!=null&&!TextUtils.isEmpty(value)){
            Iterator<String>iterator=list.iterator();
            while (iterator.hasNext()){
                String permission=iterator.next();
                if(permission.equals(value))
                    iterator.remove();
            }
        }
    }

    /**
     * 启动权限申请界面
     * @param context
     * @param permission
     */
    private void startPermissionActivity(Context context, String[] permission) {
        // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity context, such as the
        // application context.
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionChecker.PERMISSION, permission);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Recorded after the launch and overwritten on each request, so the instance accepts only
        // the event for its latest request.
        mRequestPermissions = permission;
    }

    /**
     * 判断两个字符串数组拼接后的字符串是否相同
     *
     * @param sourceArray
     * @param checkedArray
     * @return
     */
    private boolean stringArrayEquals(String[] sourceArray,String[]checkedArray){
        // 本实例未发起过申请时不处理该事件
        if(sourceArray==null||checkedArray==null)
            return false;
        // Joins each array with no separator and compares the results. Example: {"A","B"} and
        // {"A","B"} both give "AB" and match, while {"B","A"} gives "BA" and does not, so order
        // matters.
        StringBuilder sourceSb=new StringBuilder();
        StringBuilder checkedSb=new StringBuilder();
        for(int i=0;i<sourceArray.length;i++){
            sourceSb.append(sourceArray[i]);
        }
        for(int j=0;j<checkedArray.length;j++){
            checkedSb.append(checkedArray[j]);
        }
        String sourceStr=sourceSb.toString();
        String checkedStr=checkedSb.toString();
        return sourceStr.equals(checkedStr);
    }
}
