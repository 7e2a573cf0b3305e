/*
 * Pairs one Baidu SDK cloud file record with a mutable selection flag, so a file list can track
 * which entries the user has picked; the constructor sets both values.
 */
package com.dorlelin.clouddisk.business.baidu.bean;

import com.baidu.netdisk.cloudfile.SdkCloudFileInfo;

public class BaiDuCloudFile {


    private SdkCloudFileInfo info;
    private boolean select=false;

    public BaiDuCloudFile(SdkCloudFileInfo info, boolean select) {
        this.info = info;
        this.select = select;
    }

    public SdkCloudFileInfo getInfo() {
        return info;
    }

    public void setInfo(SdkCloudFileInfo info) {
        this.info = info;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
