/*
 * Value emitted by the detail Observables: a result code (AGREE, REFUSED or REFUSED_NOT_REMIND)
 * and the refused permission, which is null on agreement.
 */
package com.jl.base.permission;

/**
 * @Description: 权限申请返回详细信息
 */
public class PermissionInfo {
    private int result;
    private String refusedPermission;

    public PermissionInfo(int result,String refusedPermission){
        this.result=result;
        this.refusedPermission=refusedPermission;
    }

    public int getResult() {
        return result;
    }

    public String getRefusedPermission() {
        return refusedPermission;
    }

}
