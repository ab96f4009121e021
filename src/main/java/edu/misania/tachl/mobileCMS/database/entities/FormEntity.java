package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room table. FormFieldEntity rows name a row of this table by its FormId.
 */
@Entity(tableName = "Forms")
public class FormEntity {
    @PrimaryKey
    private int FormId;

    public int getFormId() {
        return FormId;
    }

    public void setFormId(int value) {
        FormId = value;
    }
}
