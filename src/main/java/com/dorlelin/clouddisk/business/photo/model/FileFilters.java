package com.dorlelin.clouddisk.business.photo.model;

import com.jl.base.common.BaseResult;

import java.util.List;

/**
 * Reply of GET_PERSON_FILE_FILTERS: the NAS folders whose files feed one category (type 1 image,
 * 2 audio, 3 video, 4 doc, 5 timeline).
 */
public class FileFilters extends BaseResult {

    private List<FiltersDTO> filters;

    public List<FiltersDTO> getFilters() {
        return filters;
    }

    public void setFilters(List<FiltersDTO> filters) {
        this.filters = filters;
    }

    public static class FiltersDTO {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
