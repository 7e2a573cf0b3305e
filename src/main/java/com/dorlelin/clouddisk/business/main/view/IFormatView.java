/*
 * Callbacks a format screen receives: storage usability, format start, an int progress value,
 * success, or an error message.
 */
package com.dorlelin.clouddisk.business.main.view;

public interface IFormatView {


    /**
     * nas状态显示不可用
     */
    void nasCannotUse();

    /**
     * 正常使用
     */
    void nasNormalUse();

    void startFormat();

    void nasFormatSuccess();

    void formatStatus(int progress);

    void error(String message);
}
