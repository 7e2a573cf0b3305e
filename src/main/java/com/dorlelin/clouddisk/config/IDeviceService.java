/*
 * Declares the Retrofit calls the app makes to a device's JSON gateway. Every method posts its
 * body map to the single path /cgi-bin/JSONAPI, so the keys and values the caller puts in the map
 * are all that tell one request from another. The declared return type only picks the class the
 * reply JSON is converted into, so two methods can send the same map and differ only in how the
 * answer is read. Each method returns an RxJava Observable that, through Retrofit's RxJava
 * adapter, sends its HTTP request when subscribed, once per subscription. Because the path begins
 * with a slash, it resolves against the scheme and host of the Retrofit base URL and drops any
 * path that URL carries.
 */
package com.dorlelin.clouddisk.config;

import com.jl.base.common.BaseResult;
import com.dorlelin.clouddisk.business.bean.BackPic;
import com.dorlelin.clouddisk.business.bean.DeciveUserInfo;
import com.dorlelin.clouddisk.business.bean.DiskInfo;
import com.dorlelin.clouddisk.business.bean.TaskProgress;
import com.dorlelin.clouddisk.business.bind.model.SetUpStatus;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceRefreshEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceVersionInfoEntity;
import com.dorlelin.clouddisk.business.exam.entity.ExamInfoEntity;
import com.dorlelin.clouddisk.business.img.model.yearMonthBean;
import com.dorlelin.clouddisk.business.main.model.diskStatus;
import com.dorlelin.clouddisk.business.media_play.bean.cid;
import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;
import com.dorlelin.clouddisk.business.network.entity.GetParentAccess;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.business.network.entity.ScanWifi;
import com.dorlelin.clouddisk.business.network.entity.WifiInfoEntity;
import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;
import com.dorlelin.clouddisk.business.network.model.SpeedLimit;
import com.dorlelin.clouddisk.business.network.model.StaSpeed;
import com.dorlelin.clouddisk.business.network.model.WanState;
import com.dorlelin.clouddisk.business.offline_download.bean.OffineDownProgress;
import com.dorlelin.clouddisk.business.photo.model.FileFilters;
import com.dorlelin.clouddisk.business.repeatre_moval.bean.FileDumpDeleteProg;
import com.dorlelin.clouddisk.business.repeatre_moval.bean.MovalList;
import com.dorlelin.clouddisk.business.storage_mgr.model.User_Space;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceAmbLightEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceLedEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.UserDiskSizeEntity;
import com.dorlelin.clouddisk.business.timemachine.timebean;
import com.dorlelin.clouddisk.entity.FileDeleteProgressEntity;
import com.dorlelin.clouddisk.entity.PlateFormEntity;
import com.dorlelin.clouddisk.entity.SpeedSmartKeyStatusEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, and no method here has a
 * body. Replies that only report an outcome come back as Data for some methods and as BaseResult
 * for others, so a caller moving from one method to another must also change how it checks the
 * reply.
 */
public interface IDeviceService {


    /**
     * This is the only method here with an explicit JSON content-type header and a Map<String,
     * String> body, while every other method takes Map<String, Object>. Only string values fit in
     * this request, so numbers or nested objects must be turned into text by the caller before the
     * call compiles.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceInfoEntity> getDeviceInfo(@Body Map<String, String> body);

    /**
     * 设备绑定
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> bindDevice(@Body Map<String, Object> body);
    /**
     * 获取设备文件/相册列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceAlbumEntity>> getAlbumList(@Body Map<String, Object> body);

    /**
     * 获取相册图片
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceFileEntity>> getPhotoListByAlbum(@Body Map<String, Object> body);


    /**
     * 获取我的个人资料
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<PlateFormEntity>> getUserInfo(@Body Map<String, Object> body);


    /**
     * 获取设备已分享列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceSharedEntity>> getSharedList(@Body Map<String, Object> body);


    /**
     * 获取设备用户列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceUserEntity>> getUserList(@Body Map<String, Object> body);

    /**
     * 获取设备的空间大小
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<UserDiskSizeEntity> getUserDiskSize(@Body Map<String, Object> body);

    /**
     * 获取用户空间信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<User_Space> getDelUserSpace(@Body Map<String, Object> body);

    /**
     * 获取设备终端列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<ClientInfoEntity>> getClientList(@Body Map<String, Object> body);

    /**
     * 获取全部文件列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceFileEntity>> getDeviceFiles(@Body Map<String, Object> body);

    /**
     * 获取设备的目录资源列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceDirEntity>> getFilesSpace(@Body Map<String, Object> body);

    /**
     * This has the same path, body type and result type as getFilesSpace above. With identical
     * signatures, what the device returns depends only on the map each caller builds, and Retrofit
     * treats the two calls the same way.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceDirEntity>> getDeviceDir(@Body Map<String, Object> body);

    /**
     * 获取收藏文件列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceFileEntity>> getFavoriteList(@Body Map<String, Object> body);


    /**
     * 获取设备中通讯录列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<ContactListEntity>> getContactList(@Body Map<String, Object> body);


    /**
     * 获取设备中通讯录详情
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<LocalContactEntity>> getContactDetail(@Body Map<String, Object> body);

    /**
     * 获取设备中保险箱文件列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceFileEntity>> getSafeList(@Body Map<String, Object> body);

    /**
     * 获取设备初始设置状态
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<SetUpStatus> getsetupstatus(@Body Map<String, Object> body);

    /**
     * The reply is converted into ExamInfoEntity. As with every method here, the shared path
     * leaves the body map as the only thing that selects the operation.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<ExamInfoEntity> clickExam(@Body Map<String, Object> body);



    /**
     * 获取设备文件信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceFileEntity> refreshFile(@Body Map<String, Object> body);


    /**
     * 刷新设备信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceRefreshEntity> refreshDeviceInfo(@Body Map<String, Object> body);

    /**
     * 设置用户备注名
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> setUserBackname(@Body Map<String, Object> body);


    /**
     * 搜索文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DevicePageEntity<DeviceFileEntity>> searchFile(@Body Map<String, Object> body);

    /**
     * 创建目录或相册
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> createAlbum(@Body Map<String, Object> body);

    /**
     * 文件重命名
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> renameFile(@Body Map<String, Object> body);

    /**
     * 通用操作json对应
     * @return 通用操作json对应
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> operation(@Body Map<String, Object> body);

    /**
     * 移动文件到指定目录
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> moveFile(@Body Map<String, Object> body);

    /**
     * 批量删除文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> deleteFiles(@Body Map<String, Object> body);

    /**
     * 加入/取消 收藏文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> favoriteFiles(@Body Map<String, Object> body);

    /**
     * 加入/取消 保险箱
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> safeFile(@Body Map<String, Object> body);

    /**
     * 删除通讯录
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> deleteContact(@Body Map<String, Object> body);

    /**
     *获取进度
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<TaskProgress> TaskProgress(@Body Map<String, Object> body);

    /**
     * 取消进度
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> cancelDeleteProgress(@Body Map<String, Object> body);


    /**
     * The reply is read as the type cid. No request fields are fixed in the signature, so the
     * caller supplies all of them in the map.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<cid> getCid(@Body Map<String, Object> body);
    /**
     * 添加设备云服备份
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> enjoyFile(@Body Map<String, Object> body);

    /**
     * 删除进度
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> delProgressTask(@Body Map<String, Object> body);

    /**
     * 添加设备目录
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> addDeviceDir(@Body Map<String, Object> body);

    /**
     * 复制到,粘贴,保存网页文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> copyFile(@Body Map<String, Object> body);

    /**
     * 获取图片备份信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BackPic> getBacnkupPicInfo(@Body Map<String, Object> body);

    /**
     * The reply is read into LanInfoEntity. Nothing is cached at this layer, so each subscription
     * sends a fresh POST and reflects the device's state at that moment.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<LanInfoEntity> getLanInfo(@Body Map<String, Object> body);

    /**
     * 获取壁灯开关定时时间
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceAmbLightEntity> getLightTimeSwitch(@Body Map<String, Object> body);

    /**
     * 获取设备版本信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceVersionInfoEntity> getDeviceVersion(@Body Map<String, Object> body);


    /**
     * 获取设备灯光亮度模式信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceLedEntity> getAmbientInfo(@Body Map<String, Object> body);

    /**
     * 获取智能加速开关状态
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<SpeedSmartKeyStatusEntity> getSpeedSmartKeyStatus(@Body Map<String, Object> body);


    /**
     * This is the write side of getSpeedSmartKeyStatus above. The getter returns
     * SpeedSmartKeyStatusEntity, but this setter only returns BaseResult, so a caller that needs
     * the new state afterwards must read it again.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BaseResult> setSpeedSmartKeyStatus(@Body Map<String, Object> body);

    /**
     * 获取设备Wi-Fi信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<WifiInfoEntity> getWifiInfo(@Body Map<String, Object> body);

    /**
     * 获取设备显示信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeviceDisplayInfoEntity> getDisplayInfo(@Body Map<String, Object> body);

    /**
     * 获取设备离线下载进度
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<OffineDownProgress> GetOffineDownProgress(@Body Map<String, Object> body);

    /**
     * The reply is converted into diskStatus. One subscription yields one snapshot, so following
     * later changes means subscribing again.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<diskStatus> getDiskCheckStatus(@Body Map<String, Object> body);


    /**
     * 一键分享创建
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> createShared(@Body Map<String, Object> body);

    /**
     * 一键分享更新
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> updateShared(@Body Map<String, Object> body);

    /**
     * 操作文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> operateFile(@Body Map<String, Object> body);

    /**
     * 删除通讯录记录
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> clearContactRecord(@Body Map<String, Object> body);
    /**
     * 解压文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> jieyaFile(@Body Map<String, Object> body);


    /**
     * 压缩文件
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> rarFile(@Body Map<String, Object> body);

    /**
     * 取消文件删除
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BaseResult> cancelFileDelete(@Body Map<String, Object> body);


    /**
     * This pairs with cancelFileDelete above, which returns BaseResult, while this call returns
     * FileDeleteProgressEntity. Each subscription is a single request, so progress is seen only as
     * often as the caller re-subscribes.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<FileDeleteProgressEntity> getFileDeleteProgress(@Body Map<String, Object> body);


    /**
     * 通讯录备份
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> contactBackup(@Body Map<String, Object> body);

    /**
     * 验证设备是否是管理员
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> checkMac(@Body Map<String, Object> body);

    /**
     * An HTTP error status reaches the subscriber as an error. A failure the device reports inside
     * a successful reply arrives as an ordinary Data item, so the caller has to inspect that
     * object.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> clearTrash(@Body Map<String, Object> body);

    /**
     * The caller's map is posted unchanged. Nothing in the signature limits its keys or value
     * types, so a wrong field compiles and only shows up in the device's reply.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> configNet(@Body Map<String, Object> body);

    /**
     * 获取文件共享信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<FileShareEntity> getFileShareInfo(@Body Map<String, Object> body);

    /**
     * The declaration is identical to operation() above, with a Map<String, Object> in and Data
     * out, so the two differ only in what callers put in the body.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> commonOperatorBykNoResult(@Body Map<String, Object> body);

    /**
     * This returns BaseResult rather than Data, unlike createAlbum, which also works with albums
     * and whose reply is read as Data.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BaseResult> exitAlbum(@Body Map<String, Object> body);

    /**
     * 图库文件筛选文件查询
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<FileFilters> getFilters(@Body Map<String, Object> body);

    /**
     * 查询家长控制上网时间
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<GetParentAccess> getParentAccessTime(@Body Map<String, Object> body);

    /**
     * 查询高级设置信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<AdvanceInfoEntity> getAdvanceCheck(@Body Map<String, Object> body);

    /**
     * 添加家长控制上网时间
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BaseResult> addParentAccessTime(@Body Map<String, Object> body);

    /**
     * 查询图库文件分类文件信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<yearMonthBean> getPicPreview(@Body Map<String, Object> body);

    /**
     * 查询磁盘信息
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DiskInfo> getDiskInfo(@Body Map<String, Object> body);


    /**
     * 获取重复文件删除进度
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<FileDumpDeleteProg> fileDumplicationDeleteProgress(@Body Map<String, Object> body);

    /**
     * 获取重复文件列表
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<MovalList> getFileDumplication(@Body Map<String, Object> body);

    /**
     * 重复文件删除
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BaseResult> fileDumplicationDelete(@Body Map<String, Object> body);



    /**
     * The reply is read into the type timebean, and the request fields come entirely from the
     * caller's map.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<timebean> getTimeMacLisy(@Body Map<String, Object> body);

    /**
     * This returns a single DeciveUserInfo object, unlike getUserList above, which returns a paged
     * DevicePageEntity of DeviceUserEntity items.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<DeciveUserInfo> getDeviceUserInfo(@Body Map<String, Object> body);


    /**
     * The reply is converted into WanState. Like the other getters, each subscription sends a
     * fresh request.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<WanState> getWanConnect(@Body Map<String, Object> body);


    /**
     * This is the read side of setSpeedLimit below and returns the full SpeedLimit object.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<SpeedLimit> getSpeedLimit(@Body Map<String, Object> body);


    /**
     * The setter returns only BaseResult, so the limit now in effect has to be read back through
     * getSpeedLimit.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<BaseResult> setSpeedLimit(@Body Map<String, Object> body);


    /**
     * The reply is converted into StaSpeed, and the request carries whatever fields the caller
     * places in the map.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<StaSpeed> getStaSpeed(@Body Map<String, Object> body);

    /**
     * This returns Data, like setUserBackname above. Any failure the device reports inside a
     * successful reply has to be read from that object.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<Data> setUserInfo(@Body Map<String, Object> body);

    /**
     * This returns ScanWifi, a different type from getWifiInfo's WifiInfoEntity, so the two
     * results cannot be handled with the same parsing code.
     */
    @POST("/cgi-bin/JSONAPI")
    Observable<ScanWifi> getScanWifi(@Body Map<String, Object> body);

}
