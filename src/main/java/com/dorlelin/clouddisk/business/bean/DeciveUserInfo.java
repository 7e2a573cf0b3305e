package com.dorlelin.clouddisk.business.bean;

import java.util.List;

/**
 * Device user list reply.
 */
public class DeciveUserInfo {

    private int ret;
    private List<UsrArrDTO> usrArr;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<UsrArrDTO> getUsrArr() {
        return usrArr;
    }

    public void setUsrArr(List<UsrArrDTO> usrArr) {
        this.usrArr = usrArr;
    }

    public static class UsrArrDTO {

        private String userId;
        private String backName;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getBackName() {
            return backName;
        }

        public void setBackName(String backName) {
            this.backName = backName;
        }

    }

}
