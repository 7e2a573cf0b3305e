package com.dorlelin.clouddisk.business.photo.model;

/**
 * One folder of a category's filter list as ShowCustomFolderFragment shows it, with its selection.
 */
public class CustomFilder {

    private String path;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
