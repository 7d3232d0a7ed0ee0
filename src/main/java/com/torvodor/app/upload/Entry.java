/*
 * The base of the uploaded entries: the constructor turns both times into strings and always
 * supplies an attributes map.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.AttributeMap;

/** What every uploaded entry has: its record number, UTC and local times and extra attributes. */
public abstract class Entry {
    public final long recordNumber;
    public final boolean deleted;
    public final String timestamp;
    public final String timestampLocal;
    public final AttributeMap extendedProperties;

    protected Entry(long recordNumber, boolean deleted, DateTime utc, DateTime local, AttributeMap attributes) {
        this.recordNumber = recordNumber;
        this.deleted = deleted;
        // utc is printed in its own zone as ISO 8601 with an offset, so it must already be in UTC.
        // The local time keeps its wall-clock fields and drops the offset. Null times give null
        // strings.
        this.timestamp = utc == null ? null : utc.toString();
        this.timestampLocal = local == null ? null : local.toLocalDateTime().toString();
        // Null attributes become a new empty map.
        this.extendedProperties = attributes == null ? new AttributeMap() : attributes;
    }
}
