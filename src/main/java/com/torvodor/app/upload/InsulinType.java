/*
 * Lists the insulin kinds an InsulinEntry can carry.
 */
package com.torvodor.app.upload;

/** Insulin kinds as uploaded. */
public enum InsulinType {
    RapidActing,
    LongActing
}
