/*
 * Holds one insulin dose for upload, with its InsulinType and units, passing the record number,
 * deleted flag, times and attributes on to Entry.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.AttributeMap;

/** Insulin taken: its kind and units. */
public final class InsulinEntry extends Entry {
    public final InsulinType type;
    public final Double units;

    public InsulinEntry(long recordNumber, boolean deleted, DateTime utc, DateTime local, InsulinType type,
            Double units, AttributeMap attributes) {
        super(recordNumber, deleted, utc, local, attributes);
        this.type = type;
        this.units = units;
    }
}
