/*
 * Sends the terminal-screen requests and passes each reply to the attached ITerminalView. Listing
 * terminals and setting the main terminal go through an ITerminalModel, while logout and
 * verification-code calls go through a new CommonHttp on each call. Every request uses the same
 * reply rule: a success with code 0 calls the matching view success method, and any other code or
 * a transport failure calls error with the message.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.person.entity.TerminalInfoEntity;
import com.dorlelin.clouddisk.business.person.model.TerminalModel;
import com.dorlelin.clouddisk.business.person.model.interf.ITerminalModel;
import com.dorlelin.clouddisk.business.person.view.ITerminalView;

import java.util.List;
import java.util.Map;

public class TerminalPresenter extends BasePresenter<ITerminalView> {

    /**
     * Created once per presenter through ObjectFactory and reused by getTerminalList and
     * setMainTerminal.
     */
    private ITerminalModel iTerminalModel = ObjectFactory.create(TerminalModel.class);

    public void getTerminalList(String sn) {
        // The view is read once here and the callbacks keep this reference, so a reply goes to the
        // view that was attached when the request started.
        ITerminalView iView = getView();
        iTerminalModel.getTerminalList(sn, new BaseObserver<List<TerminalInfoEntity>>("TerminalgetTerminalList") {
            @Override
            public void onSuccess(int code, String msg, List<TerminalInfoEntity> entity) {
                // Only code 0 counts as success; for example, code 1 sends msg to error and the
                // list is not delivered.
                if (code == 0) {
                    iView.getTerminalList(entity);
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                // A transport failure carries its own message and goes to the same error method as
                // a nonzero reply code.
                iView.error(msg);
            }
        });
    }


    public void setMainTerminal(String sn, int userId) {
        ITerminalView iView = getView();
        iTerminalModel.setMainTerminal(sn, userId, new BaseObserver<Object>("TerminalsetMainTerminal") {
            @Override
            public void onSuccess(int code, String msg, Object entity) {
                if (code == 0) {
                    iView.setSuccess();
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iView.error(msg);
            }
        });

    }

    public void logOut(Map params) {
        ITerminalView iView = getView();
        // A fresh CommonHttp instance is created for each call rather than kept in a field.
        new CommonHttp().LoginOut(params, new BaseObserver<Object>("TerminallogOut") {
            @Override
            public void onSuccess(int code, String msg, Object entity) {
                if (code == 0) {
                    iView.logoutSuccess();
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iView.error(msg);
            }
        });

    }

    public void getVerifyCode(Map params) {
        ITerminalView iView = getView();
        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("TerminalgetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object entity) {
                if (code == 0) {
                    iView.getVerifySuccess();
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iView.error(msg);
            }
        });

    }

    public void checkVerifyCode(String code, String phone) {
        ITerminalView iView = getView();
        new CommonHttp().checkVerifyCode(code, phone, new BaseObserver<Object>("TerminalcheckVerifyCode") {
            // Inside this callback the code parameter is the reply status and hides the method's
            // code argument, so the verification code cannot be reached here.
            @Override
            public void onSuccess(int code, String msg, Object entity) {
                if (code == 0) {
                    iView.checkSuccess();
                } else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iView.error(msg);
            }
        });

    }
}
