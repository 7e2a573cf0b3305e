package com.jl.base.permission;

/**
 * @Description: 权限申请结果回调
 */
public interface PermissionDetailResult {

    /**
     * 权限申请结果回调
     * @param result PermissionChecker.AGREE:同意 PermissionChecker.REFUSED:拒绝 PermissionChecker.REFUSED_NOT_REMIND:拒绝且不再提醒
     * @param permission 被拒绝的权限
     */
    void onResult(int result,String permission);
}
