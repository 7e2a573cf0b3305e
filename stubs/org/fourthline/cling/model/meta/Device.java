// Stand-in for Cling's UPnP device (org.fourthline.cling.model.meta.Device), as the DLNA cast stand-in reports it.
package org.fourthline.cling.model.meta;

public abstract class Device<DI, D, S> {

    private final DeviceDetails details;

    protected Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
