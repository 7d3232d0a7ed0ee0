/*
 * Holds three text values of a reconnect, built directly or parsed from a JSON object by fromJson.
 */
package com.torvodor.app.upload;

import org.json.JSONException;
import org.json.JSONObject;

/** The Bluetooth link to the sensor came back, kept as a transient event until uploaded. */
public final class BleReconnectEvent {
    private final String secondsSinceDisconnect;
    private final String disconnectRecordId;
    private final String rssi;

    public BleReconnectEvent(String secondsSinceDisconnect, String disconnectRecordId, String rssi) {
        this.secondsSinceDisconnect = secondsSinceDisconnect;
        this.disconnectRecordId = disconnectRecordId;
        this.rssi = rssi;
    }

    public String getSecondsSinceDisconnect() { return secondsSinceDisconnect; }
    public String getDisconnectRecordId() { return disconnectRecordId; }
    public String getRssi() { return rssi; }

    public static BleReconnectEvent fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // All three keys are required, and a missing one throws JSONException. getString coerces
        // numbers, so a secondsSinceDisconnect of 42 is kept as "42".
        return new BleReconnectEvent(o.getString("secondsSinceDisconnect"), o.getString("disconnectRecordId"),
                o.getString("rssi"));
    }
}
