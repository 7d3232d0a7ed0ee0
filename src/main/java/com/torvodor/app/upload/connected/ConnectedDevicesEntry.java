/*
 * Wraps the list of connected insulin devices for an upload. UniversalUpload.isEmpty treats a null
 * or empty list as nothing to send.
 */
package com.torvodor.app.upload.connected;

import com.torvodor.app.upload.connected.insulin.InsulinDevice;

import java.util.List;

/** The devices connected to the app (insulin pens) as uploaded. */
public final class ConnectedDevicesEntry {
    public List<InsulinDevice> insulinDevices;

    public void setInsulinDevices(List<InsulinDevice> insulinDevices) {
        this.insulinDevices = insulinDevices;
    }

    @Override
    public String toString() {
        return "ConnectedDevicesEntry{insulinDevices=" + insulinDevices + "}";
    }
}
