package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room table. AccordionSectionEntity rows name a row of this table by its AccordionId.
 */
@Entity(tableName = "Accordions")
public class AccordionEntity {
    @PrimaryKey
    private int AccordionId;

    public int getAccordionId() {
        return AccordionId;
    }

    public void setAccordionId(int value) {
        AccordionId = value;
    }
}
