package com.dorlelin.clouddisk.business.network.entity;

import java.util.List;

/**
 * The reply to GET_SCAN_WIFI_LIST: the Wi-Fi networks the device found for wireless relay.
 */
public class ScanWifi {

    private int ret;
    private List<ListDTO> list;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {
        private String name; //SSID, bytes as \xNN escapes
        private int encrypt; //1-不加密
        private int radio; //0-2.4G；1-5G
        private int rssi; //信号强度(dBm)

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(int encrypt) {
            this.encrypt = encrypt;
        }

        public int getRadio() {
            return radio;
        }

        public void setRadio(int radio) {
            this.radio = radio;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }
    }
}
