/*
 * Holds one glucose reading for upload, adding its mg/dL value to what Entry keeps.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.AttributeMap;

/** A glucose reading in mg/dL. */
public final class GlucoseEntry extends Entry {
    public final double valueInMgPerDl;

    public GlucoseEntry(long recordNumber, DateTime utc, DateTime local, double valueInMgPerDl, AttributeMap attributes) {
        // Passes false, so a glucose entry is never marked deleted.
        super(recordNumber, false, utc, local, attributes);
        this.valueInMgPerDl = valueInMgPerDl;
    }
}
