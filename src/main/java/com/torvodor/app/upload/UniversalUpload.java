/*
 * Collects one upload: the device, its settings and capabilities, and one list per entry kind,
 * filled through the setters before it is sent. Every list starts empty rather than null, and
 * isEmpty relies on this, so it needs every list to stay non-null.
 */
package com.torvodor.app.upload;

import com.torvodor.app.upload.connected.ConnectedDevicesEntry;

import java.util.ArrayList;
import java.util.List;

/** Everything one data upload sends: the device, its settings and the new entries of each kind. */
public final class UniversalUpload {
    public Device device;
    public List<GlucoseEntry> scheduledContinuousGlucoseEntries = new ArrayList<>();
    public List<GlucoseEntry> unscheduledContinuousGlucoseEntries = new ArrayList<>();
    public List<GlucoseEntry> currentGlucoseEntries = new ArrayList<>();
    public List<GlucoseEntry> bloodGlucoseEntries = new ArrayList<>();
    public List<FoodEntry> foodEntries = new ArrayList<>();
    public List<InsulinEntry> insulinEntries = new ArrayList<>();
    public List<Object> ketoneEntries = new ArrayList<>();
    public List<GenericEntry> genericEntries = new ArrayList<>();
    public ConnectedDevicesEntry connectedDevicesEntry;
    public List<String> capabilities = new ArrayList<>();
    public DeviceSettings deviceSettings;
    public boolean forceUpload;

    public void setDevice(Device device) { this.device = device; }
    public void setScheduledContinuousGlucoseEntries(List<GlucoseEntry> e) { scheduledContinuousGlucoseEntries = e; }
    public void setUnscheduledContinuousGlucoseEntries(List<GlucoseEntry> e) { unscheduledContinuousGlucoseEntries = e; }
    public void setCurrentGlucoseEntries(List<GlucoseEntry> e) { currentGlucoseEntries = e; }
    public void setBloodGlucoseEntries(List<GlucoseEntry> e) { bloodGlucoseEntries = e; }
    public void setFoodEntries(List<FoodEntry> e) { foodEntries = e; }
    public void setInsulinEntries(List<InsulinEntry> e) { insulinEntries = e; }
    public void setKetoneEntries(List<Object> e) { ketoneEntries = e; }
    public void setGenericEntries(List<GenericEntry> e) { genericEntries = e; }
    public void setConnectedDevicesEntry(ConnectedDevicesEntry e) { connectedDevicesEntry = e; }
    public void setCapabilities(List<String> c) { capabilities = c; }
    public void setDeviceSettings(DeviceSettings s) { deviceSettings = s; }

    /**
     * Copies into a new ArrayList before adding, so the list given to setCurrentGlucoseEntries is
     * left unchanged even if it is unmodifiable or shared. For example, two readings plus three
     * entries gives a new list of five.
     */
    public void appendCurrentGlucoseEntries(List<GlucoseEntry> entries) {
        currentGlucoseEntries = new ArrayList<>(currentGlucoseEntries);
        currentGlucoseEntries.addAll(entries);
    }

    /** True when there are no entries of any kind to send. */
    public boolean isEmpty() {
        // Connected devices count only through their insulin devices. A ConnectedDevicesEntry
        // whose insulinDevices list is null or empty still leaves the upload empty. The device,
        // its settings, its capabilities and forceUpload never count.
        return scheduledContinuousGlucoseEntries.isEmpty() && unscheduledContinuousGlucoseEntries.isEmpty()
                && currentGlucoseEntries.isEmpty() && bloodGlucoseEntries.isEmpty() && foodEntries.isEmpty()
                && insulinEntries.isEmpty() && ketoneEntries.isEmpty() && genericEntries.isEmpty()
                && (connectedDevicesEntry == null || connectedDevicesEntry.insulinDevices == null
                        || connectedDevicesEntry.insulinDevices.isEmpty());
    }
}
