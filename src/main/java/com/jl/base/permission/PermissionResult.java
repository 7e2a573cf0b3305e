package com.jl.base.permission;

/**
 * @Description: 权限申请结果回调
 */
public interface PermissionResult {

    /**
     * 权限申请结果回调
     * @param result true:同意 false:不同意/拒绝
     */
    void onResult(boolean result);
}
