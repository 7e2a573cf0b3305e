/*
 * Sends client-detail changes to IDetailModel and reports each outcome to IClientDetailView. Every
 * method takes the view with getView and passes the parameter map to the model together with an
 * anonymous observer. That observer calls a method-specific success callback when ret is 0, and
 * otherwise calls error with the reply's message. onFailed also goes to error. Nothing in the
 * reply beyond ret and the error message is read.
 */
package com.dorlelin.clouddisk.business.network.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.network.model.DetailModel;
import com.dorlelin.clouddisk.business.network.model.interf.IDetailModel;
import com.dorlelin.clouddisk.business.network.view.IClientDetailView;

import java.util.Map;

public class ClientDetailPresenter extends BasePresenter<IClientDetailView> {
    private IDetailModel iDetailModel = ObjectFactory.create(DetailModel.class);

    /**
     * Success carries no data: setRightSuccess takes no arguments, so the reply's other fields are
     * ignored.
     */
    public void setClientRight(Map map){
        IClientDetailView iClientDetailView = getView();
        iDetailModel.setClientRight(map, new BaseDeviceObserver<Data>("ClientDetail_setClientRight") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iClientDetailView.setRightSuccess();
                }else {
                    iClientDetailView.error(data.getErrMsg());
                }
            }
            // The numeric errorCode is not forwarded, so transport failures and device-reported
            // failures look alike to the view.
            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iClientDetailView.error(errorMsg);
            }
        });
    }

    public void setClientName(Map map){
        IClientDetailView iClientDetailView = getView();
        iDetailModel.setClientName(map, new BaseDeviceObserver<Data>("ClientDetail_setClientName") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iClientDetailView.setNameSuccess();
                }else {
                    iClientDetailView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iClientDetailView.error(errorMsg);
            }
        });
    }

    /**
     * Same flow as the other two methods: a zero ret triggers deleteSuccess and nothing else is
     * done with the reply.
     */
    public void deleteClient(Map map){
        IClientDetailView iClientDetailView = getView();
        iDetailModel.deleteClient(map, new BaseDeviceObserver<Data>("ClientDetail_deleteClient") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iClientDetailView.deleteSuccess();
                }else {
                    iClientDetailView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                iClientDetailView.error(errorMsg);
            }
        });
    }
}
