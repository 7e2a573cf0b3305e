package com.dorlelin.clouddisk.business.task.bean;

/**
 * One step of the chosen netdisk upload folder's trail (shown name and full path), saved as a JSON
 * list and read back to reopen the picker where it was left.
 */
public class BaiDuSelePath {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
