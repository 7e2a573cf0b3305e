package com.dorlelin.clouddisk.business.bean;

import java.util.List;

/**
 * Content plates of the cloud (Content/GetContentPlate, kept as "ContentPlate").
 */
public class ContentPlate {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
