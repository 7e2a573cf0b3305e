/*
 * Callback for player menu choices: zoom type, playback speed, mirroring and decoding kernel.
 */
package com.dorlelin.clouddisk.business.media_play.listener;

public interface OnMenuActionListener {
    //缩放
    void onZoom(int type);
    //倍速
    void onSpeed(float speed);

    //镜像
    void onMirror(boolean isMirror);

    //解码方式
    void onKernel(int kernel);
}
