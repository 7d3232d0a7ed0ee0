/*
 * Holds the signal strength as text, built directly or parsed from JSON.
 */
package com.torvodor.app.upload;

import org.json.JSONException;
import org.json.JSONObject;

/** The Bluetooth link to the sensor was lost, kept as a transient event until uploaded. */
public final class BleDisconnectedEvent {
    private final String rssi;

    public BleDisconnectedEvent(String rssi) {
        this.rssi = rssi;
    }

    public String getRssi() { return rssi; }

    public static BleDisconnectedEvent fromJson(String json) throws JSONException {
        // A missing rssi throws JSONException, and getString coerces a number, so -70 is kept as
        // "-70".
        return new BleDisconnectedEvent(new JSONObject(json).getString("rssi"));
    }
}
