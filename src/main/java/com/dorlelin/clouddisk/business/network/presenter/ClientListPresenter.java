/*
 * Loads the client list for IClientListView. The map goes to IClientListModel, and the paged reply
 * is checked for ret 0 before anything reaches the view. Both a non-zero ret and a transport
 * failure end in error with a message.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;
import com.dorlelin.clouddisk.business.network.model.ClientListModel;
import com.dorlelin.clouddisk.business.network.model.interf.IClientListModel;
import com.dorlelin.clouddisk.business.network.view.IClientListView;

import java.util.Map;

public class ClientListPresenter extends BasePresenter<IClientListView> {
    private IClientListModel iClientListModel = ObjectFactory.create(ClientListModel.class);

    public void getClientList(Map map){
        IClientListView iClientListView = getView();
        iClientListModel.getClientList(map ,new BaseDeviceObserver<DevicePageEntity<ClientInfoEntity>>("ClientList_getClientList")  {
            @Override
            public void onSuccess(DevicePageEntity<ClientInfoEntity> data) {
                if(data.getRet() == 0){
                    // Only the staArr list from the page entity is handed over; the page wrapper
                    // itself stays here.
                    iClientListView.getClientList(data.getStaArr());
                }else {
                    iClientListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                // errorCode is ignored, and only the message is shown.
                iClientListView.error(errorMsg);
            }
        });
    }
}
