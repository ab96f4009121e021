package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room table. DialogCardEntity rows name a row of this table by its DeckId.
 */
@Entity(tableName = "DialogCardDecks")
public class DialogCardDeckEntity {
    @PrimaryKey
    private int DeckId;

    public int getDeckId() {
        return DeckId;
    }

    public void setDeckId(int value) {
        DeckId = value;
    }
}
