/*
 * Contract for QR-code login requests; results arrive asynchronously through the BaseObserver,
 * which ScanModel delivers on the main thread.
 */
package com.dorlelin.clouddisk.business.login.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;

import java.util.Map;

public interface IScanModel {

    void updateQRCodeStatus(Map params, BaseObserver<Object> observer);

    void loginByQRCode(Map params, BaseObserver<UserInfoEntity> observer);

}
