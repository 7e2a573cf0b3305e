package com.dorlelin.clouddisk.business.contact.entity;

/**
 * One contact as BACK_CONTACTS sends it and GET_CONTACTS returns it. Older backups (type0/type1)
 * carry the fields as text; newer ones (type2/type3) put Base64(JSON ContactsBean) in remark.
 */
public class LocalContactEntity {

    private String name;
    private String phone;
    private String remark;
    private String mail;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
