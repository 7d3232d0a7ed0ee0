/*
 * Queues an event for upload as a transientEvents row: a free-form type string, the instant, the
 * local wall-clock time and a JSON payload.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

/**
 * A short-lived event kept only for upload (sensor ended, BLE events, current glucose viewed),
 * with its details as JSON.
 */
@DatabaseTable(tableName = "transientEvents")
public final class TransientEntity {
    @DatabaseField(generatedId = true, columnName = "transientEventId")
    public int transientId;
    @DatabaseField
    public String type;
    @DatabaseField
    public long timestampUtc;
    /** The wall-clock time of the event, as milliseconds read in UTC. */
    @DatabaseField
    public long timestampLocal;
    @DatabaseField
    public String json;

    public TransientEntity() {
    }

    public TransientEntity(String type, DateTime time, String json) {
        this.type = type;
        this.timestampUtc = time.getMillis();
        // Adds the zone's offset at that instant. For example, 10:00 UTC in a zone at +02:00
        // stores the millis of 12:00 read as UTC, and daylight saving is included because the
        // offset is taken at that moment.
        this.timestampLocal = time.getMillis() + time.getZone().getOffset(time);
        this.json = json;
    }
}
