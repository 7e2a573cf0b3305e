/*
 * Wraps the app's IService REST calls so that each request runs on the RxJava IO scheduler and
 * delivers its result to a BaseObserver on the Android main thread. Most methods pass the caller's
 * own observer. modifyShareValidity, connectDevice and disconnectDevice supply observers with
 * empty callbacks, so their outcome is not passed back. connectDevice and disconnectDevice build
 * their request map from shared preferences and details of this phone. A lazily created shared
 * instance is available through getInstance, and each CommonHttp object creates its own IService
 * from ServiceFactory.
 */
package com.dorlelin.clouddisk.business.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonHttp {

    /**
     * This is the shared instance set by getInstance on first use; constructing CommonHttp
     * directly does not touch it.
     */
    private static CommonHttp instance;

    /**
     * The outer test skips the lock once the instance exists. The inner test, made under the class
     * lock, keeps a thread that waited on the lock from creating a second instance.
     */
    public static CommonHttp getInstance() {
        if (instance == null) {
            synchronized (CommonHttp.class) {
                if (instance == null) {
                    instance = new CommonHttp();
                }
            }
        }
        return instance;
    }


    /**
     * Each CommonHttp object builds its own service, so the shared instance and any instance made
     * with new hold separate service objects.
     */
    private IService iService = ServiceFactory.create(IService.class);

    public void bindDevice(Map maps, BaseObserver<String> baseObserver) {
        // subscribeOn runs the request on the IO scheduler and observeOn moves the callbacks to
        // the main thread, so observers may update views. safeSubscribe wraps the observer so the
        // Rx callback contract is enforced.
        iService.bindDevice(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //获取设备列表
    public void getDeviceList(String userId, BaseObserver<List<PlatformDeviceEntity>> baseObserver) {
        // The device list is fetched for the given userId and arrives on the main thread as a list
        // of PlatformDeviceEntity.
        iService.getDeviceList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //获取设备的邀请链接
    public void getInvite(String mac, BaseObserver<String> baseObserver) {
        // The lookup is by device mac, and the String observer receives the invite link.
        iService.getInviteURL(mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //获取分享链接
    public void createShareURL(Map maps, BaseObserver<ShareInfoEntity> baseObserver) {
        LogUtil.e("CommonHttp", "createShareURL", JSON.toJSONString(maps));
        // The parameters are logged as JSON before the request, so the values sent can be checked
        // in the log.
        iService.createShareUrl(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //修改分享有效期
    public void modifyShareValidity(String shareId, int validity) {
        // The request is sent without waiting for a result; both callbacks are empty, so success
        // or failure is not reported to any caller.
        iService.modifyShareValidity(shareId, validity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseObserver<String>("modifyShareValidity") {
                    @Override
                    public void onSuccess(int code, String message, String s) {

                    }

                    @Override
                    public void onFailed(String msg, int type) {
                    }
                });
    }

    //获取分享文件列表
    public void getShareFile(Map map, BaseObserver<PageInfoEntity<ShareFileEntity>> baseObserver) {
        LogUtil.e("CommonHttp", "createShareURL", JSON.toJSONString(map));
        // Results come back wrapped in a PageInfoEntity of ShareFileEntity.
        iService.getShareFileList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //退出登录
    public void LoginOut(Map map, BaseObserver<Object> baseObserver) {
        LogUtil.e("CommonHttp", "LoginOut", JSON.toJSONString(map));
        // The logout parameters are logged and then sent; no local state is cleared in this
        // method.
        iService.loginOut(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //连接设备
    public void connectDevice(String deviceMac) {
        // An empty or null mac returns before any request is built.
        if (TextUtils.isEmpty(deviceMac)) return;
        Map map = new HashMap();
        map.put("mac", deviceMac);
        // The user id is read from shared preferences at call time rather than passed in.
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // ip is sent as an empty string and operatorSystem is fixed; the remaining fields describe
        // this phone through AppUtil.
        map.put("ip", "");
        map.put("operatorSystem", "Android");
        map.put("systemVersion", AppUtil.getDeviceModel());
        map.put("guid", AppUtil.getDeviceSn(App.getContext()));
        map.put("terminalName", AppUtil.getDeviceBrand());
        LogUtil.e("CommonHttp", "connectDevice", JSON.toJSONString(map));
        iService.connectDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseObserver<Object>("connectDevice") {
                    @Override
                    public void onSuccess(int code, String message, Object o) {

                    }

                    @Override
                    public void onFailed(String msg, int type) {
                    }
                });
    }

    //断开连接，使用本地保存的设备mac
    public void disconnectDevice() {
        // Unlike connectDevice, the mac comes from the stored DEVICE_MAC, so nothing is sent when
        // no device mac has been saved.
        String deviceMac = SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC);
        if (TextUtils.isEmpty(deviceMac)) return;
        // This is the same field set as connectDevice, so the server receives a matching
        // description of this phone.
        Map map = new HashMap();
        map.put("mac", deviceMac);
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("ip", "");
        map.put("operatorSystem", "Android");
        map.put("systemVersion", AppUtil.getDeviceModel());
        map.put("guid", AppUtil.getDeviceSn(App.getContext()));
        map.put("terminalName", AppUtil.getDeviceBrand());
        LogUtil.e("CommonHttp", "disconnectDevice", JSON.toJSONString(map));
        iService.disconnectDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseObserver<Object>("disconnectDevice") {
                    @Override
                    public void onSuccess(int code, String message, Object o) {

                    }

                    @Override
                    public void onFailed(String msg, int type) {
                    }
                });
    }

    //修改设备名称
    public void updateDeviceName(Map map, BaseObserver<Object> baseObserver) {
        LogUtil.e("CommonHttp", "disconnectDevice", JSON.toJSONString(map));
        // As with the other map-based calls, the map is passed to IService unchanged.
        iService.updateDeviceName(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //删除绑定常规用户
    public void deleteBindUser(Map map, BaseObserver<Object> baseObserver) {
        LogUtil.e("CommonHttp", "disconnectDevice", JSON.toJSONString(map));
        iService.deleteBindUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //获取验证码
    public void getVerifyCode(Map map, BaseObserver<Object> baseObserver) {
        iService.getVerifyCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //检测验证码
    public void checkVerifyCode(String verifyCode, String phone, BaseObserver<Object> baseObserver) {
        // The code and the phone number are sent as separate arguments rather than in a map.
        iService.checkVerifyCode(verifyCode, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //转让管理员
    public void transferMgr(Map map, BaseObserver<Object> baseObserver) {
        // The transfer parameters are passed through, and this class makes no check of its own.
        iService.transferMgr(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //解绑设备
    public void unbindDevice(Map map, BaseObserver<Object> baseObserver) {
        iService.unBindDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //修改密码
    public void updateUserPw(Map map, BaseObserver<Object> baseObserver) {
        iService.updateUserPw(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //恢复出厂设置
    public void recoveryDevice(Map map, BaseObserver<Object> baseObserver) {
        // The map is only forwarded; the observer decides how the reset result is shown.
        iService.recoveryDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //获取设备版本信息
    public void getVersionByDevice(Map map, BaseObserver<DeviceVersionEntity> baseObserver) {
        LogUtil.e("CommonHttp", "getVersionByDevice", JSON.toJSONString(map));
        iService.getVersionByDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    //获取APP版本信息
    public void getVersionByApp(BaseObserver<AppVersionEntity> baseObserver) {
        // This call takes no parameters, so the request is defined entirely by IService.
        iService.getVersionByApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    /**
     * 获取广告页广告
     */
    public void getAdsInfo(Map map, BaseObserver<PageInfoEntity<AdInfoEntity>> baseObserver) {
        // The observer receives a PageInfoEntity page of AdInfoEntity items.
        iService.getAdsInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }

    public void cancellationAccount(String userId, BaseObserver<Object> baseObserver) {
        // Only the user id is sent, and the observer handles the server's reply.
        iService.cancellationAccount(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(baseObserver);
    }
}
