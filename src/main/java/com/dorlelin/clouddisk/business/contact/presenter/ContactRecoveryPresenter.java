/*
 * Restores contacts held on the device into the phone's address book. Remote requests (record
 * list, detail pages, delete, reset) go through the contact model, and a successful detail page is
 * handed straight to a recovery routine. That routine writes contacts in a background task and
 * reports success, error or progress to the view. Recovery runs one page at a time: in "Cover"
 * mode page 1 first wipes all local contacts and later pages only add, while the other mode
 * removes same-named local contacts before re-adding them. The newer path decodes each entry's
 * remark as Base64 JSON into a ContactsBean and imports the beans on a pool of eight threads.
 */
package com.dorlelin.clouddisk.business.contact.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.bean.ContactsBean;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.model.ContactModel;
import com.dorlelin.clouddisk.business.contact.model.interf.IContactModel;
import com.dorlelin.clouddisk.business.contact.view.IContactRecoveryView;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.utils.ContactPersonUtils;
import com.dorlelin.clouddisk.utils.ContactUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactRecoveryPresenter extends BasePresenter<IContactRecoveryView> {

    private IContactModel iContactModel = ObjectFactory.create(ContactModel.class);

    public void getContactList(Map params) {
        IContactRecoveryView iView = getView();// 获取View
        iContactModel.getContactList(params, new BaseDeviceObserver<DevicePageEntity<ContactListEntity>>("getContactList") {
            @Override
            public void onSuccess(DevicePageEntity<ContactListEntity> list) {
                if (list.getRet() == 0) {
                    // The whole page entity is passed on rather than only its list, so the view
                    // also receives the paging fields.
                    iView.getContactRecordList(list);
                } else {
                    iView.error(list.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iView.error(errMsg);
            }
        });
    }

    /**
     * Older flow: fetches one page of contact details and, on success, reports the total page
     * count before restoring that page with the field-by-field recovery.
     */
    public void getContactDetail(Context context, Map params, String recoveryType, int recoveryPage) {
        IContactRecoveryView iView = getView();// 获取View
        iContactModel.getContactDetail(params, new BaseDeviceObserver<DevicePageEntity<LocalContactEntity>>("getContactDetail") {
            @Override
            public void onSuccess(DevicePageEntity<LocalContactEntity> list) {
                if (list.getRet() == 0) {
                    // The total page count is reported before the page is restored. recoveryPage
                    // is passed through untouched, and only the value 1 triggers the local wipe in
                    // Cover mode.
                    iView.getContactDetailTotalPage(list.getTotalPage());
                    List<LocalContactEntity> entityList = list.getContacts();
                    recoveryContactDetail(context, entityList, recoveryType, recoveryPage);
                } else {
                    iView.error(list.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iView.error(errMsg);
            }
        });
    }

    /**
     * Same request as getContactDetail, but the page is restored with recoveryContactDetailNew,
     * which decodes remarks and reports progress.
     */
    public void getContactDetailNew(Context context, Map params, String recoveryType, int recoveryPage) {
        IContactRecoveryView iView = getView();// 获取View
        iContactModel.getContactDetail(params, new BaseDeviceObserver<DevicePageEntity<LocalContactEntity>>("getContactDetail") {
            @Override
            public void onSuccess(DevicePageEntity<LocalContactEntity> list) {
                if (list.getRet() == 0) {
                    iView.getContactDetailTotalPage(list.getTotalPage());
                    List<LocalContactEntity> entityList = list.getContacts();
                    recoveryContactDetailNew(context, entityList, recoveryType, recoveryPage);
                } else {
                    iView.error(list.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iView.error(errMsg);
            }
        });
    }

    /**
     * Delete and reset share the ret == 0 convention: any other ret is reported through error with
     * the server's message.
     */
    public void deleteContact(Map params) {
        IContactRecoveryView iView = getView();// 获取View
        iContactModel.deleteContact(params, new BaseDeviceObserver<Data>("deleteContact") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iView.deleteSuccess();
                } else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iView.error(errMsg);
            }
        });
    }

    public void clearContactRecord(Map params) {
        IContactRecoveryView iView = getView();// 获取View
        iContactModel.clearContactRecord(params, new BaseDeviceObserver<Data>("clearContactRecord") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iView.clearSuccess();
                } else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iView.error(errMsg);
            }
        });
    }

    /**
     * 恢复通讯录
     */
    public void recoveryContactDetail(Context context, List<LocalContactEntity> entities, String recoveryType, int recoveryPage) {
        IContactRecoveryView iView = getView();// 获取View
        // doInBackground does the contact writes, and onPostExecute hands its Boolean result to
        // the view as success or a fixed error message.
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // A null or empty page returns false, which the view receives as a recovery error;
                // nothing is deleted in that case, even on page 1 in Cover mode.
                if (entities == null || entities.size() == 0) {
                    return false;
                }
                // In Cover mode the wipe runs only for page 1, so later pages add to the freshly
                // cleared book; any other mode calls updateContact for each entry instead.
                if (TextUtils.equals(recoveryType, "Cover")) {
                    if (recoveryPage == 1) {
                        ContactPersonUtils.deleteAllContacts(context);
                    }
                    for (LocalContactEntity entity : entities) {
                        ContactUtil.addContact(context, entity.getName(), entity.getPhone(), entity.getRemark(), entity.getMail(), entity.getAddress());
                    }
                } else {
                    for (LocalContactEntity entity : entities) {
                        ContactUtil.updateContact(context, entity.getName(), entity.getPhone(), entity.getRemark(), entity.getMail(), entity.getAddress());
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    iView.recoverySuccess();
                } else {
                    iView.recoveryError("通讯录恢复失败，请稍候重试");
                }
            }
        }.executeDependSDK();
    }

    /**
     * Newer recovery: checks the page on the calling thread, then starts either a Cover task or a
     * merge task. Both decode the remarks, import on an 8-thread pool, and publish the running
     * count of finished imports as progress.
     */
    public void recoveryContactDetailNew(Context context, List<LocalContactEntity> entities, String recoveryType, int recoveryPage) {
        IContactRecoveryView iView = getView();
        // Empty input fails at once without starting a task, so an empty page 1 in Cover mode
        // leaves the local contacts intact.
        if (entities == null || entities.size() == 0) {
            iView.recoveryError("通讯录恢复失败，请稍候重试");
            return;
        }
        if (TextUtils.equals(recoveryType, "Cover")) {
            //覆盖
            new AlxMultiTask<Void, Integer, Boolean>() {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    // 更新进度
                    iView.onProgress(values[0]);
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The wipe comes before decoding, so on page 1 the local contacts are cleared
                    // even if none of the remarks decode.
                    if (recoveryPage == 1) {
                        ContactPersonUtils.deleteAllContacts(context);
                    }
                    List<ContactsBean> contactBeans = new ArrayList<>();
                    for (LocalContactEntity entity : entities) {
                        //把 remark 解码成 ContactsBean
                        ContactsBean contactsBean = decode(entity.getRemark());
                        // Entries whose remark did not decode, or that decoded with an empty name,
                        // are left out of the import.
                        if (contactsBean != null && !contactsBean.getName().isEmpty()) {
                            contactBeans.add(contactsBean);
                        }
                    }
                    if (contactBeans.size() > 0) {
                        // 固定8个线程的线程池
                        ExecutorService executorService = Executors.newFixedThreadPool(8);
                        // The completion service returns futures in finishing order, so the loop
                        // below counts completions regardless of which contact finishes first.
                        CompletionService<Void> completionService = new ExecutorCompletionService<>(executorService);
                        // Shared counter that each import task increments after addContact
                        // returns; it is read after each take to publish progress.
                        AtomicInteger i = new AtomicInteger(0);
                        for (int j = 0; j < contactBeans.size(); j++) {
                            //         执行导入
                            ContactsBean contactsBean = contactBeans.get(j);
                            completionService.submit(() -> {
                                ContactPersonUtils.addContact(context, contactsBean);
                                KLog.e(contactsBean.getName() + "完成");
                                i.incrementAndGet();
                                return null;
                            });
                        }
                        // 等待任务完成并更新进度
                        for (int k = 0; k < contactBeans.size(); k++) {
                            // Progress is a count, not a percentage. For example, 40 beans publish
                            // values that rise to 40, and the loop ends once every submitted task
                            // has been taken.
                            try {
                                // take blocks until some task has finished, and get rethrows a
                                // failed import as an exception. That exception is printed, no
                                // progress is published for that iteration, and the loop still
                                // takes the remaining tasks. Because the counter only rises after
                                // addContact returns, a failed import never raises the published
                                // count.
                                completionService.take().get();
                                // 已完成数量
                                int percent = i.get();
                                publishProgress(percent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 关闭线程池
                        executorService.shutdown();
                        // By this point every task has been taken and the pool has been shut down,
                        // so the decoded beans are no longer needed.
                        contactBeans.clear();
                    }
                    // This branch returns true even when nothing was imported, and onPostExecute
                    // reports success without reading the flag.
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    iView.recoverySuccess();
                }
            }.executeDependSDK();
        } else {
            //合并
            new AlxMultiTask<Void, Integer, Boolean>() {

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // 更新进度
                    iView.onProgress(values[0]);
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Merge mode: each decoded bean is passed through
                    // ContactPersonUtils.getContactDetails, and the bean it returns is what gets
                    // stored, deleted by name and later imported.
                    List<ContactsBean> contactBeans = new ArrayList<>();
                    for (LocalContactEntity entity : entities) {
                        //把 remark 解码成 ContactsBean
                        ContactsBean contactsBean = decode(entity.getRemark());
                        if (contactsBean != null && !contactsBean.getName().isEmpty()) {
                            ContactsBean details = ContactPersonUtils.getContactDetails(context, contactsBean);
                            contactBeans.add(details);
                            try {
                                ContentResolver resolver = context.getContentResolver();
                                // The delete matches on DISPLAY_NAME_PRIMARY, so every local raw
                                // contact with that name is removed, not just one. Any failure is
                                // swallowed, and the entry is still imported.
                                resolver.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?", new String[]{details.getName()});
                            } catch (Exception e) {
                                // 删除失败时忽略
                            }
                        }
                    }
                    // From here the import mirrors the Cover branch: eight threads, counting in
                    // finishing order, and a progress value equal to the number of finished
                    // imports.
                    if (contactBeans.size() > 0) {
                        // 固定8个线程的线程池
                        ExecutorService executorService = Executors.newFixedThreadPool(8);
                        CompletionService<Void> completionService = new ExecutorCompletionService<>(executorService);
                        AtomicInteger i = new AtomicInteger(0);
                        for (int j = 0; j < contactBeans.size(); j++) {
                            //         执行导入
                            ContactsBean contactsBean = contactBeans.get(j);
                            completionService.submit(() -> {
                                ContactPersonUtils.addContact(context, contactsBean);
                                KLog.e(contactsBean.getName() + "完成");
                                i.incrementAndGet();
                                return null;
                            });
                        }
                        // 等待任务完成并更新进度
                        for (int k = 0; k < contactBeans.size(); k++) {
                            try {
                                // A failed import is printed and skipped; progress is published
                                // only after tasks that completed normally.
                                completionService.take().get();
                                // 已完成数量
                                int percent = i.get();
                                publishProgress(percent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 关闭线程池
                        executorService.shutdown();
                        contactBeans.clear();
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    // Success is reported whatever doInBackground returned.
                    iView.recoverySuccess();
                }
            }.executeDependSDK();

        }
    }


    /**
     * 解码
     *
     * @param encodedJson 编码后的json数据
     * @return 联系人对象，解码失败返回 null
     */
    public static ContactsBean decode(String encodedJson) {
        // The input is Base64-decoded with DEFAULT flags, turned into a String with the default
        // charset and parsed by Gson. Any exception, including one from a null or malformed input,
        // ends in a null return.
        try {
            byte[] decodedBytes = Base64.decode(encodedJson, Base64.DEFAULT);
            String json = new String(decodedBytes);
            Gson gson = new Gson();
            return gson.fromJson(json, ContactsBean.class);

        } catch (Exception e) {
            // 解码失败返回 null
        }
        // Reached only when decoding or parsing threw; callers drop entries for which this returns
        // null.
        return null;
    }

}
