/*
 * Same callbacks as the format view, except formatStatus also passes a second int, res, beside
 * progress.
 */
package com.dorlelin.clouddisk.business.main.view;

public interface IRepairView {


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

    void formatStatus(int progress, int res);

    void error(String message);
}
