package com.baidu.netdisk.network.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of one API call in the order they are added. A null value is left out.
 */
public class HttpParams {

    private final List<String[]> params = new ArrayList<>();

    public void add(String key, String value) {
        if (value != null) {
            params.add(new String[]{key, value});
        }
    }

    /**
     * Each entry is {name, value}.
     */
    public List<String[]> getParams() {
        return params;
    }
}
