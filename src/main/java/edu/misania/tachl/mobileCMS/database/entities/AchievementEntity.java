/*
 * Room entity for the Achievements table, with one column per field named after it, each reached
 * through its getter and setter pair. A row may belong to an achievement category through
 * CategoryId. It also carries creation and last-update audit columns and a Deleted flag.
 */
package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;

import org.joda.time.DateTime;

/**
 * CategoryId below is a nullable Integer, and SQLite skips the foreign key check when the child
 * column is NULL. A row with no category is therefore accepted, while a non-null CategoryId must
 * match a row in AchievementCategoryEntity.
 */
@Entity(tableName = "Achievements",
        foreignKeys = @ForeignKey(entity = AchievementCategoryEntity.class, parentColumns = "CategoryId", childColumns = "CategoryId"))
public class AchievementEntity {
    @PrimaryKey
    private int AchievementId;

    private String Name;

    private String Description;

    private int Points;

    private String BadgeImage;

    private Integer CategoryId;

    private String LogicExpression;

    private String LogicComponents;

    /**
     * Joda DateTime is not a type Room stores on its own, so this column and LastUpdatedDateUTC
     * persist only through a type converter.
     */
    private DateTime CreatedDateUTC;

    private String CreatedById;

    private DateTime LastUpdatedDateUTC;

    private String LastUpdatedById;

    /**
     * Primitive boolean, so this is a NOT NULL column that starts as false on a new object; it is
     * read through isDeleted.
     */
    private boolean Deleted;

    public int getAchievementId() {
        return AchievementId;
    }

    public void setAchievementId(int value) {
        AchievementId = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        Name = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        Description = value;
    }

    public int getPoints() {
        return Points;
    }

    public void setPoints(int value) {
        Points = value;
    }

    public String getBadgeImage() {
        return BadgeImage;
    }

    public void setBadgeImage(String value) {
        BadgeImage = value;
    }

    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer value) {
        CategoryId = value;
    }

    public String getLogicExpression() {
        return LogicExpression;
    }

    public void setLogicExpression(String value) {
        LogicExpression = value;
    }

    public String getLogicComponents() {
        return LogicComponents;
    }

    public void setLogicComponents(String value) {
        LogicComponents = value;
    }

    public DateTime getCreatedDateUTC() {
        return CreatedDateUTC;
    }

    public void setCreatedDateUTC(DateTime value) {
        CreatedDateUTC = value;
    }

    public String getCreatedById() {
        return CreatedById;
    }

    public void setCreatedById(String value) {
        CreatedById = value;
    }

    public DateTime getLastUpdatedDateUTC() {
        return LastUpdatedDateUTC;
    }

    public void setLastUpdatedDateUTC(DateTime value) {
        LastUpdatedDateUTC = value;
    }

    public String getLastUpdatedById() {
        return LastUpdatedById;
    }

    public void setLastUpdatedById(String value) {
        LastUpdatedById = value;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public void setDeleted(boolean value) {
        Deleted = value;
    }
}
