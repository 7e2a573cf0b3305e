/*
 * Uploads all of the phone's contacts to the server as one named backup, sent in batches of at
 * most 100. contactAutoBackup loads the contacts, resets the position and calls startBackup. Each
 * successful reply with ret 0 sends the next batch, until indexContact reaches the total. The
 * identity fields and backup name are fixed in the constructor, so every batch of a run, and any
 * later run on the same instance, shares one name.
 */
package com.dorlelin.clouddisk.helper;

import android.content.Context;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.helper.LocalContactCallback;
import com.dorlelin.clouddisk.business.contact.model.ContactModel;
import com.dorlelin.clouddisk.business.contact.model.interf.IContactModel;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ContactUtil;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBackupMgr {

    private IContactModel iContactModel;
    /**
     * Reused for every batch and cleared at the start of each request.
     */
    private Map params = new HashMap();

    private Context context;
    private int localContactCount = 0;
    private List<LocalContactEntity> localContactEntities;

    private String backName;
    private String userId;
    private String guid;
    private String devNmae;

    /**
     * Index of the first contact not yet sent; it equals localContactCount once the last batch is
     * out.
     */
    private int indexContact = 0;

    public ContactBackupMgr(Context context) {
        this.context = context;
        this.iContactModel = ObjectFactory.create(ContactModel.class);
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        guid = AppUtil.getDeviceSn(context);
        devNmae = AppUtil.getDeviceBrand();
        // The name is the construction time, to the second, plus "_type0".
        backName = DateUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")+"_type0";
    }

    private void startBackup() {
        params.clear();
        params.put("userId", userId);
        params.put("guid", guid);
        params.put("devName", devNmae);
        params.put("backName", backName);
        // Example with 250 contacts: the first call sends 0–100 and sets 100, and the next sends
        // 100–200 and sets 200. Since 300 is not below 250, the last sends 200–250 and sets 250,
        // which stops the chain. With 100 or fewer contacts, including none, everything goes in
        // one request.
        if (localContactCount > 100) {
            if (indexContact == 0) {
                indexContact = 100;
                params.put("contacts", localContactEntities.subList(0, 100));
            } else if (indexContact + 100 < localContactCount) {
                List list=localContactEntities.subList(indexContact, indexContact + 100);
                params.put("contacts", list);
                indexContact += 100;
            } else {
                List list=localContactEntities.subList(indexContact, localContactCount);
                params.put("contacts", list);
                indexContact = localContactCount;
            }

        } else {
            indexContact = localContactCount;
            params.put("contacts", localContactEntities);
        }

        iContactModel.contactBackup(params, new BaseDeviceObserver<Data>("ContactBackup_startBackup") {
            @Override
            public void onSuccess(Data data) {
                // The next batch is sent only after a success with ret 0; a failure or any other
                // ret leaves the rest unsent.
                if(data.getRet()==0){
                    if (indexContact<localContactCount){
                        startBackup();
                    }
                }

            }

            @Override
            public void onFailed(String msg, int error) {

            }
        });
    }

    public void contactAutoBackup() {
        ContactUtil.getAllContacts(context, new LocalContactCallback() {
            @Override
            public void getLocalContactList(List<LocalContactEntity> enties) {

                localContactEntities = enties;
                localContactCount = enties.size();
                // Reset so that a repeated run starts from the first contact.
                indexContact = 0;
                startBackup();

            }

            @Override
            public void error(String msg) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
