/*
 * Attaches a FileLocation value to a media record; only a setter exists for it.
 */
package com.example.zerocloud.core.model;

import com.example.zerocloud.core.type.FileLocation;

public class DeviceLink extends MediaRecord {


    private FileLocation device;

    public void setDevice(FileLocation device) {
        this.device = device;
    }

}
