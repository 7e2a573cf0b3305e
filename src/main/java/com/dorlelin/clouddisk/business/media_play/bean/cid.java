package com.dorlelin.clouddisk.business.media_play.bean;

import com.jl.base.common.BaseResult;

/**
 * Reply of GET_VIDEO_CID: the content id of a video file, the key of the online subtitle index.
 */
public class cid extends BaseResult {

    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
