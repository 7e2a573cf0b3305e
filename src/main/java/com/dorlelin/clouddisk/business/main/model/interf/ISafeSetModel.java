/*
 * Declares the set and reset protect-password commands, implemented by SafeSetModel and reported
 * through the observer.
 */
package com.dorlelin.clouddisk.business.main.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface ISafeSetModel {

    void safeActive(Map params, BaseDeviceObserver<Data> observer);
    void resetPW(Map params, BaseDeviceObserver<Data> observer);

}
