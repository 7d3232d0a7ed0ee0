/*
 * Maps one appError row through ORMLite: a generated id, a time indexed as errorsByTime and an
 * integer code. The one-argument constructor sets only the code and leaves dateTime null.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

/** An error code the app met, stamped with the time it was stored. */
@DatabaseTable(tableName = "appError")
public final class AppErrorEntity {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(index = true, indexName = "errorsByTime")
    public DateTime dateTime;
    @DatabaseField
    public int errorCode;

    public AppErrorEntity() {
    }

    public AppErrorEntity(int errorCode) {
        this.errorCode = errorCode;
    }
}
