/*
 * Adds a food entry's type and amounts to the common Entry fields, taking carbohydrates with or
 * without servings.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.AttributeMap;

/** Food eaten: carbohydrates in grams and, when entered as servings, the number of servings. */
public final class FoodEntry extends Entry {
    public final Object type;
    public final Double carbs;
    public final Double servings;

    public FoodEntry(long recordNumber, boolean deleted, DateTime utc, DateTime local, Object type, Double carbs,
            Double servings, AttributeMap attributes) {
        super(recordNumber, deleted, utc, local, attributes);
        this.type = type;
        this.carbs = carbs;
        this.servings = servings;
    }

    public FoodEntry(long recordNumber, boolean deleted, DateTime utc, DateTime local, Object type, Double carbs,
            AttributeMap attributes) {
        // For entries without servings: servings is null, and carbs may be null too.
        this(recordNumber, deleted, utc, local, type, carbs, null, attributes);
    }
}
