/*
 * Maps a deletedNotes row to a required foreign NoteEntity. ORMLite stores only the referenced
 * note's id in this table, and canBeNull = false means a row must point at a note.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Marks a note the user deleted, so the deletion can be uploaded. */
@DatabaseTable(tableName = "deletedNotes")
public final class DeletedNoteEntity {
    @DatabaseField(columnName = "Id", generatedId = true)
    public int id;
    @DatabaseField(foreign = true, canBeNull = false)
    public NoteEntity note;

    public DeletedNoteEntity() {
    }

    public DeletedNoteEntity(NoteEntity note) {
        this.note = note;
    }
}
