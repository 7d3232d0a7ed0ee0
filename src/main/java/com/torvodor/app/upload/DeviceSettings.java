/*
 * A mutable holder whose two attribute maps start empty and non-null, while the strings stay null
 * until set.
 */
package com.torvodor.app.upload;

import unnamed.AttributeMap;

/** The app's settings at upload time. */
public final class DeviceSettings {
    public String firmwareVersion;
    public String timestamp;
    public AttributeMap factoryConfig = new AttributeMap();
    public AttributeMap miscellaneous = new AttributeMap();
}
