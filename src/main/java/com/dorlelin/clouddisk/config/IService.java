/*
 * Declares Retrofit calls to a server that uses a separate path for each operation, unlike the
 * device interface in this package, where every call shares one path. GET requests pass their
 * identifiers as @Path segments, which Retrofit URL-encodes before building the URL. POST requests
 * mostly send a raw Map body, with one multipart upload and one call whose body is a list of
 * integer share ids. Every reply is wrapped in Result<T>, where T is the payload type the
 * converter builds, or Object where no payload type is declared. Calls return RxJava Observables
 * that send the request when subscribed.
 */
package com.dorlelin.clouddisk.config;

import com.jl.base.common.Result;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;
import com.dorlelin.clouddisk.business.person.entity.MineInfoEntity;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.common.AppVersionEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Raw Map bodies are not type-checked, so a misspelled key or a wrong value type compiles and only
 * surfaces in the server's reply. Each path starts with a slash, so it resolves against the host
 * of the Retrofit base URL and drops any path that URL has.
 */
public interface IService {

    /**
     * 获取广告位资讯
     */
    @POST("/Content/GetContentByCondition")
    Observable<Result<PageInfoEntity<AdInfoEntity>>> getAdsInfo(@Body Map dataMap);

    /**
     * 校验手机号
     */
    @GET("/User/VerifyPhoneNumber/{userId}/{phoneNumber}")
    Observable<Result<Object>> checkPhone(@Path("userId") String userId, @Path("phoneNumber") String phoneNum);

    /**
     * 校验验证码
     */
    @GET("/SMS/VerifyMsg/{captcha}/{phoneNumber}")
    Observable<Result<Object>> checkVerifyCode(@Path("captcha") String verifyCode, @Path("phoneNumber") String phoneNum);


    /**
     * 登录时token登录
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/User/LoginWithToken")
    Observable<Result<UserInfoEntity>> loginWithToken(@Body Map dataMap);

    /**
     * 账号信息登录
     */
    @POST("/User/LoginAndCheck")
    Observable<Result<UserInfoEntity>> accountLogin(@Body Map dataMap);


    /**
     * 退出登录
     */
    @POST("/User/SignOut")
    Observable<Result<Object>> loginOut(@Body Map dataMap);

    /**
     * 注销账号
     */
    @GET("/User/Logout/{userId}")
    Observable<Result<Object>> cancellationAccount(@Path("userId") String userId);

    /**
     * 获取验证码
     */
    @POST("/SMS/sendMessage")
    Observable<Result<Object>> getVerifyCode(@Body Map dataMap);


    /**
     * 设置主终端
     */
    @GET("/User/UpdateMainTerminal/{userId}/{terminalId}")
    Observable<Result<Object>> setMainTerminal(@Path("userId") String userId,@Path("terminalId") String terminalId);

    /**
     * 获取终端信息列表
     */
    @GET("/User/GetTerminalList/{userId}")
    Observable<Result<List<TerminalInfoEntity>>> getTerminalList(@Path("userId") String userId);

    /**
     * 扫码登录
     */
    @POST("/User/LoginByQRCode")
    Observable<Result<UserInfoEntity>> loginByQRCode(@Body Map dataMap);

    /**
     * 更新二维码状态
     */
    @POST("/QRCode/UpdateQRCodeStatus")
    Observable<Result<Object>> updateQRCodeStatus(@Body Map dataMap);

    /**
     * 绑定设备
     */
    @POST("/UserDevice/BindDevice")
    Observable<Result<String>> bindDevice(@Body Map dataMap);
    /**
     * 解绑设备
     */
    @POST("/UserDevice/UnbindManager")
    Observable<Result<Object>> unBindDevice(@Body Map dataMap);

    /**
     * 连接设备
     */
    @POST("/UserDevice/ConnectDevice")
    Observable<Result<Object>> connectDevice(@Body Map dataMap);
    /**
     * 断开设备
     */
    @POST("/UserDevice/DisconnectDevice")
    Observable<Result<Object>> disconnectDevice(@Body Map dataMap);


    /**
     * 设备恢复出厂设置
     */
    @POST("/Device/Recovery")
    Observable<Result<Object>> recoveryDevice(@Body Map dataMap);


    /**
     * 获取我的平台设备列表
     */
    @GET("/UserDevice/GetBindDevicesByUserId/{userId}")
    Observable<Result<List<PlatformDeviceEntity>>> getDeviceList(@Path("userId") String userId);

    /**
     * 获取个人信息
     */
    @GET("/User/GetMine/{userId}/{mac}")
    Observable<Result<MineInfoEntity>> getMineInfo(@Path("userId") String userId,@Path("mac") String mac);


    /**
     * 修改设备名称
     */
    @POST("/Device/UpdateDeviceName")
    Observable<Result<Object>> updateDeviceName(@Body Map dataMap);

    /**
     * 获取设备邀请链接
     */
    @GET("/Invitation/CreateInvitationLink/{mac}")
    Observable<Result<String>> getInviteURL(@Path("mac") String mac);

    /**
     * 获取设备用户列表
     */
    @GET("/UserDevice/getBindUserByMac/{mac}")
    Observable<Result<List<DeviceUserInfoEntity>>> getDeviceUserList(@Path("mac") String mac);

    /**
     * 文件上传
     * @param file 上传文件
     */
    @POST("/uploadPreview")
    @Multipart
    Observable<Result<AvatarInfoEntity>> uploadFile(@Part MultipartBody.Part file);

    /**
     * 更新用户信息
     */
    @POST("/User/UpdatePersonInfo")
    Observable<Result<Object>> updateUserInfo(@Body Map dataMap);


    /**
     * The caller's map is posted to /UserDevice/transferManager and the reply is read as
     * Result<Object>. As with the other binding calls, no payload type is declared, so callers can
     * only act on the Result wrapper itself.
     */
    @POST("/UserDevice/transferManager")
    Observable<Result<Object>> transferMgr(@Body Map dataMap);

    /**
     * 移除设备绑定用户
     */
    @POST("/UserDevice/DeleteUserBind")
    Observable<Result<Object>> deleteBindUser(@Body Map dataMap);


    /**
     * 更新手机号
     */
    @POST("/User/UpdatePersonPhone")
    Observable<Result<Object>> updateUserPhone(@Body Map dataMap);



    /**
     * 修改密码
     */
    @POST("/User/ModifyPassword")
    Observable<Result<Object>> updateUserPw(@Body Map dataMap);

    /**
     * 获取分享列表信息
     */
    @POST("/Share/GetShareList")
    Observable<Result<PageInfoEntity<ShareInfoEntity>>> getShareList(@Body Map dataMap);


    /**
     * 获取分享文件列表
     */
    @POST("/Share/GetFileList")
    Observable<Result<PageInfoEntity<ShareFileEntity>>> getShareFileList(@Body Map dataMap);

    /**
     * 创建分享链接
     */
    @POST("/Share/CreateCaphe")
    Observable<Result<ShareInfoEntity>> createShareUrl(@Body Map dataMap);

    /**
     * 取消文件分享
     */
    @POST("/Share/CancelShare")
    Observable<Result<String>> cancelShare(@Body List<Integer> shareIds);


    /**
     * 修改文件分享有效期
     */
    @GET("/Share/UpdateValidity/{shareId}/{validity}")
    Observable<Result<String>> modifyShareValidity(@Path("shareId") String shareId,@Path("validity") int validity);



    /**
     * 获取版本信息
     */
    @GET("/ApplicationVersion/GetLatestApplicationVersion")
    Observable<Result<AppVersionEntity>> getVersionByApp();

    /**
     * 获取设备版本信息
     */
    @POST("/UpgradeStrategy/GetLatestVersionInfo")
    Observable<Result<DeviceVersionEntity>> getVersionByDevice(@Body Map dataMap);


    /**
     * This is one of four calls that return Result<UserInfoEntity>, alongside loginWithToken,
     * accountLogin and loginByQRCode. Of these four, only loginWithToken sets an explicit JSON
     * content-type header, so this call sends whatever content type the converter applies by
     * default.
     */
    @POST("/SMS/loginByPhone")
    Observable<Result<UserInfoEntity>> loginByPhone(@Body Map map);
}
