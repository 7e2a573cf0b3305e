/*
 * Callbacks for file-share settings and operation outcomes, plus user-info lookup results: success
 * carries a PlateFormEntity, while failure carries nothing.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.entity.PlateFormEntity;

public interface IFileShareView {

    void getFileShareInfo(FileShareEntity entity);

    void operatorSuccess();

    void operatorError(String msg);

    void error(String msg);

    void getUserInfoSuccess(PlateFormEntity platFormEntity);

    void getUserInfoFail();

}
