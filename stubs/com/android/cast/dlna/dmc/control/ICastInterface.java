// Stand-in for the DLNA cast library's control callbacks (com.android.cast.dlna.dmc.control.ICastInterface).
package com.android.cast.dlna.dmc.control;

public interface ICastInterface {

    interface CastEventListener {
        void onSuccess(String url);

        void onFailed(String error);
    }

    /** A renderer query's answer, or null and an error message. */
    interface GetInfoListener<T> {
        void onGetInfoResult(T info, String error);
    }
}
