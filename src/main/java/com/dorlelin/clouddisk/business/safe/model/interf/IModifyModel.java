/*
 * Model contract for a password change; the result arrives through a device observer.
 */
package com.dorlelin.clouddisk.business.safe.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface IModifyModel {
    void modifyPw(Map params, BaseDeviceObserver<Data> callBack);
}
