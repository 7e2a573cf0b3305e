package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;

/**
 * Memory block of DeviceInfoEntity. No member of it is read by the app.
 */
public class DeviceMemEntity implements Serializable {
}
