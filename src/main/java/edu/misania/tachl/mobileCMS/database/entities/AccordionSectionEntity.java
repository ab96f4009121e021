/*
 * Room entity for the AccordionSections table: each field becomes a column with the same name, and
 * Room reads and writes it through the matching getter and setter. Each section row points to its
 * parent accordion through AccordionId and carries a SectionOrder value. Title and body styling
 * are kept as separate, mostly optional columns.
 */
package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;

/**
 * The parentColumns and childColumns strings must match the field names here and in
 * AccordionEntity exactly, because Room names columns after fields. Renaming AccordionId on either
 * side without updating this annotation breaks the constraint. No onDelete is given, so the
 * default NO_ACTION applies when a parent accordion is deleted.
 */
@Entity(tableName = "AccordionSections",
        foreignKeys = @ForeignKey(entity = AccordionEntity.class, parentColumns = "AccordionId", childColumns = "AccordionId"))
public class AccordionSectionEntity {
    @PrimaryKey
    private int SectionId;

    /**
     * Primitive int, so this is a NOT NULL column and every section must reference an accordion.
     */
    private int AccordionId;

    private String Title;

    private String Body;

    private int SectionOrder;

    private String LogicExpression;

    private String LogicComponents;

    private String TitleColor;

    private String TitleBackgroundColor;

    /**
     * Boxed Integer rather than int, so the column is nullable and null leaves the font unset. The
     * same holds for every Integer and Float style field below.
     */
    private Integer TitleFontId;

    private Integer TitleFontSize;

    private String BodyColor;

    private String  BodyBackgroundColor;

    private Integer BodyFontId;

    private Integer BodyFontSize;

    private Float TitleBackgroundAlpha;

    private Float BodyBackgroundAlpha;

    /**
     * Primitive boolean, so the column is NOT NULL and a new instance starts as false. It is
     * exposed through getIsBodyAttributable, which Room pairs with this field by name.
     */
    private boolean IsBodyAttributable;

    public int getSectionId() {
        return SectionId;
    }

    public void setSectionId(int value) {
        SectionId = value;
    }

    public int getAccordionId() {
        return AccordionId;
    }

    public void setAccordionId(int value) {
        AccordionId = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        Title = value;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String value) {
        Body = value;
    }

    public int getSectionOrder() {
        return SectionOrder;
    }

    public void setSectionOrder(int value) {
        SectionOrder = value;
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

    public String getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(String value) {
        TitleColor = value;
    }

    public String getTitleBackgroundColor() {
        return TitleBackgroundColor;
    }

    public void setTitleBackgroundColor(String value) {
        TitleBackgroundColor = value;
    }

    public Integer getTitleFontId() {
        return TitleFontId;
    }

    public void setTitleFontId(Integer value) {
        TitleFontId = value;
    }

    public Integer getTitleFontSize() {
        return TitleFontSize;
    }

    public void setTitleFontSize(Integer value) {
        TitleFontSize = value;
    }

    public String getBodyColor() {
        return BodyColor;
    }

    public void setBodyColor(String value) {
        BodyColor = value;
    }

    public String getBodyBackgroundColor() {
        return BodyBackgroundColor;
    }

    public void setBodyBackgroundColor(String value) {
        BodyBackgroundColor = value;
    }

    public Integer getBodyFontId() {
        return BodyFontId;
    }

    public void setBodyFontId(Integer value) {
        BodyFontId = value;
    }

    public Integer getBodyFontSize() {
        return BodyFontSize;
    }

    public void setBodyFontSize(Integer value) {
        BodyFontSize = value;
    }

    public Float getTitleBackgroundAlpha() {
        return TitleBackgroundAlpha;
    }

    public void setTitleBackgroundAlpha(Float value) {
        TitleBackgroundAlpha = value;
    }

    public Float getBodyBackgroundAlpha() {
        return BodyBackgroundAlpha;
    }

    public void setBodyBackgroundAlpha(Float value) {
        BodyBackgroundAlpha = value;
    }

    public boolean getIsBodyAttributable() {
        return IsBodyAttributable;
    }

    public void setIsBodyAttributable(boolean value) {
        IsBodyAttributable = value;
    }
}
