// Stand-in for the DLNA cast library's media descriptions (com.android.cast.dlna.core.ICast): what is cast.
package com.android.cast.dlna.core;

public interface ICast {

    String getId();

    String getUri();

    String getName();

    interface ICastVideo extends ICast {
        long getDurationMillSeconds();

        long getSize();

        long getBitrate();
    }

    interface ICastImage extends ICast {
        long getSize();
    }
}
