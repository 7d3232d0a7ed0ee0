/*
 * An Entry labelled with a type string; the shorter constructors fill in the defaults.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.AttributeMap;

/** An event of a named type (note, sensor start or end, alarm, error...) with its attributes. */
public final class GenericEntry extends Entry {
    public final String type;

    public GenericEntry(long recordNumber, boolean deleted, DateTime utc, DateTime local, String type, AttributeMap attributes) {
        super(recordNumber, deleted, utc, local, attributes);
        this.type = type;
    }

    public GenericEntry(long recordNumber, boolean deleted, DateTime utc, DateTime local, String type) {
        // Passes no attributes, so Entry substitutes an empty map.
        this(recordNumber, deleted, utc, local, type, null);
    }

    public GenericEntry(long recordNumber, DateTime utc, DateTime local, String type, AttributeMap attributes) {
        // Without a deleted flag, the entry is marked not deleted.
        this(recordNumber, false, utc, local, type, attributes);
    }
}
