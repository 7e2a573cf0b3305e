/*
 * Carries one request outcome from PermissionActivity to PermissionChecker: the result code, the
 * permission array used for matching, and the first refused permission or null.
 */
package com.jl.base.permission.impl;

/**
 * @Description: 权限申请结果事件
 */
public class PermissionEvent {
    public int result;
    public String[] permission;
    public String refusedPermission;//拒绝的权限

    public PermissionEvent(int result, String[] permission,String refusedPermission){
        this.result=result;
        this.permission=permission;
        this.refusedPermission=refusedPermission;
    }
}
