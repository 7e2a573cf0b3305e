package com.dorlelin.clouddisk.sql_entity;

import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import java.io.Serializable;
import java.util.List;
import org.litepal.crud.LitePalSupport;

/**
 * Local video album (folder) with its videos.
 */
public class VideoAlbumEntity extends LitePalSupport implements Serializable {

    private long id;
    public String folderName;
    public String folderPath;
    public String topImagePath;
    public int imageCounts;
    private List<VideoEntity> videoEntities;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public List<VideoEntity> getVideoEntities() {
        return videoEntities;
    }

    public void setVideoEntities(List<VideoEntity> videoEntities) {
        this.videoEntities = videoEntities;
    }

}
