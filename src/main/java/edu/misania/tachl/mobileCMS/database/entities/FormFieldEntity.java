/*
 * Room entity for the FormFields table: one row per field of a form, linked to its parent through
 * FormId. Each column is named after its field and accessed through getter and setter pairs.
 */
package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;

/**
 * FormId is a primitive int, so every field row must name a form that exists in FormEntity. No
 * onDelete is set, which leaves the default NO_ACTION.
 */
@Entity(tableName = "FormFields",
        foreignKeys = @ForeignKey(entity = FormEntity.class, parentColumns = "FormId", childColumns = "FormId"))
public class FormFieldEntity {
    @PrimaryKey
    private int FieldId;

    private int FormId;

    private int FieldTypeId;

    private int FieldOrder;

    private String Label;

    private String ButtonText;

    /**
     * Integer rather than int, so FileType can be null for rows that carry no file type.
     */
    private Integer FileType;

    /**
     * Required, Deleted and Persistent are primitive booleans, so they are NOT NULL columns that
     * start as false on a new instance and are read through their is-prefixed getters.
     */
    private boolean Required;

    private boolean Deleted;

    private boolean Persistent;

    public int getFieldId() {
        return FieldId;
    }

    public void setFieldId(int value) {
        FieldId = value;
    }

    public int getFormId() {
        return FormId;
    }

    public void setFormId(int value) {
        FormId = value;
    }

    public int getFieldTypeId() {
        return FieldTypeId;
    }

    public void setFieldTypeId(int value) {
        FieldTypeId = value;
    }

    public int getFieldOrder() {
        return FieldOrder;
    }

    public void setFieldOrder(int value) {
        FieldOrder = value;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String value) {
        Label = value;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String value) {
        ButtonText = value;
    }

    public Integer getFileType() {
        return FileType;
    }

    public void setFileType(Integer value) {
        FileType = value;
    }

    public boolean isRequired() {
        return Required;
    }

    public void setRequired(boolean value) {
        Required = value;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public void setDeleted(boolean value) {
        Deleted = value;
    }

    public boolean isPersistent() {
        return Persistent;
    }

    public void setPersistent(boolean value) {
        Persistent = value;
    }
}
