package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room table. AchievementEntity rows name a row of this table by its CategoryId.
 */
@Entity(tableName = "AchievementCategories")
public class AchievementCategoryEntity {
    @PrimaryKey
    private int CategoryId;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int value) {
        CategoryId = value;
    }
}
