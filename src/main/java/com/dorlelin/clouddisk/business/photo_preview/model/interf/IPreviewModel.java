/*
 * Declares the three device-file operations used by photo preview. Each takes a request parameter
 * map and reports its Data result to the given observer.
 */
package com.dorlelin.clouddisk.business.photo_preview.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;

import java.util.Map;

public interface IPreviewModel {
    void deleteFiles(Map params, BaseDeviceObserver<Data> observer);

    void favoriteFiles(Map params, BaseDeviceObserver<Data> observer);

    void unFavFiles(Map params, BaseDeviceObserver<Data> observer);
}
