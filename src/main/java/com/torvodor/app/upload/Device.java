/*
 * An immutable set of six text values describing the sending phone and app, with no checks on any
 * of them.
 */
package com.torvodor.app.upload;

/** The phone and app that an upload comes from. */
public final class Device {
    public final String appId;
    public final String modelName;
    public final String osVersion;
    public final String uniqueIdentifier;
    public final String osType;
    public final String manufacturer;

    /**
     * All six parameters are Strings, so swapped arguments still compile; keep this order.
     */
    public Device(String appId, String modelName, String osVersion, String uniqueIdentifier, String osType,
            String manufacturer) {
        this.appId = appId;
        this.modelName = modelName;
        this.osVersion = osVersion;
        this.uniqueIdentifier = uniqueIdentifier;
        this.osType = osType;
        this.manufacturer = manufacturer;
    }
}
