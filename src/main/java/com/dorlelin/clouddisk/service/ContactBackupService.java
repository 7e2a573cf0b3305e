/*
 * Runs an automatic contact backup on a worker intent, but only with a non-null intent,
 * READ_CONTACTS granted, and the configured cycle in days elapsed since the last recorded backup.
 */
package com.dorlelin.clouddisk.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;

import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ContactBackupNew;

public class ContactBackupService extends IntentService {

    public ContactBackupService() {
        super("ContactBackupService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null)
            return;

        //没有读取联系人权限直接返回
        if(!PermissionUtil.hasPermission(getApplicationContext(),new String[]{Manifest.permission.READ_CONTACTS}))
            return;

        //判断是否达到间隔时间
        long currentTime = System.currentTimeMillis();
        // Defaults to 0 when no backup has been recorded, so the first run backs up as soon as the
        // current time exceeds the interval.
        Long lastTime = SharedUtil.instance().getLong(AppConstant.ShareKey.CONTACT_LAST_AUTO_BACKUP_TIME,0);
        // 24L makes the product long so large cycles cannot overflow int; for example, a cycle of
        // 7 gives 7 × 86,400,000 = 604,800,000 ms.
        long interval = SharedUtil.instance().getInt(AppConstant.ShareKey.CONTACT_AUTO_BACKUP_CYCLE)* 24L *60*60*1000;//转换为毫秒
        if(currentTime > (lastTime + interval)){
            //开始备份
            SharedUtil.instance().saveLong(AppConstant.ShareKey.CONTACT_LAST_AUTO_BACKUP_TIME,currentTime);
            // The timestamp is stored before this runs, so the next backup waits a full cycle
            // however this one ends.
            new ContactBackupNew(getApplicationContext()).fetchContact();
        }
    }
}
