package com.dorlelin.clouddisk.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One phone contact as backed up to the device (sent Base64-encoded JSON in a remark).
 */
public class ContactsBean implements Serializable {

    private String id;
    private String name;
    private String remark;
    private List<Phone> phone;
    private List<Email> email;
    private List<Address> address;
    private List<Birthday> birthday;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Phone> getPhone() {
        return phone;
    }

    public void setPhone(List<Phone> phone) {
        this.phone = phone;
    }

    public List<Email> getEmail() {
        return email;
    }

    public void setEmail(List<Email> email) {
        this.email = email;
    }

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }

    public List<Birthday> getBirthday() {
        return birthday;
    }

    public void setBirthday(List<Birthday> birthday) {
        this.birthday = birthday;
    }

    public static class Phone implements Serializable {

        private String phone;
        private int type;

        public Phone() {
        }

        public Phone(String phone, int type) {
            this.phone = phone;
            this.type = type;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    public static class Email implements Serializable {

        private String email;
        private int type;

        public Email() {
        }

        public Email(String email, int type) {
            this.email = email;
            this.type = type;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    public static class Address implements Serializable {

        private int type;
        private String address;

        public Address() {
        }

        public Address(int type, String address) {
            this.type = type;
            this.address = address;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

    }

    public static class Birthday implements Serializable {

        private int type;
        private String birthday;

        public Birthday() {
        }

        public Birthday(int type, String birthday) {
            this.type = type;
            this.birthday = birthday;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

    }

}
