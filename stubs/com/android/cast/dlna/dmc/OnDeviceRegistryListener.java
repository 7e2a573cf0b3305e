// Stand-in for the DLNA cast library's renderer discovery callback (com.android.cast.dlna.dmc).
package com.android.cast.dlna.dmc;

import org.fourthline.cling.model.meta.Device;

public interface OnDeviceRegistryListener {
    void onDeviceAdded(Device<?, ?, ?> device);

    void onDeviceRemoved(Device<?, ?, ?> device);

    void onDeviceUpdated(Device<?, ?, ?> device);
}
