/*
 * Holds one Google Fit data item: its data type, start and end dates, field list and value. The
 * constructors set growing subsets of these fields and leave the rest null, so code reading an
 * instance must expect null DataFields or Value depending on which constructor built it.
 */
package com.elralix.playtofeet.models;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;

import java.util.Date;
import java.util.List;

public class FitData {
    public DataType DataType;
    public Date StartDate;
    public Date EndDate;
    public List<Field> DataFields;
    public Value Value;

    public FitData() {
    }

    /**
     * Leaves DataFields and Value null.
     */
    public FitData(DataType dataType, Date startDate, Date endDate) {
        this.DataType = dataType;
        this.StartDate = startDate;
        this.EndDate = endDate;
    }

    /**
     * Leaves Value null.
     */
    public FitData(DataType dataType, Date startDate, Date endDate, List<Field> dataFields) {
        this.DataType = dataType;
        this.StartDate = startDate;
        this.EndDate = endDate;
        this.DataFields = dataFields;
    }

    public FitData(DataType dataType, Date startDate, Date endDate, Value value, List<Field> dataFields) {
        this.DataType = dataType;
        this.StartDate = startDate;
        this.EndDate = endDate;
        this.Value = value;
        this.DataFields = dataFields;
    }

    public DataType getDataType() {
        return DataType;
    }

    public void setDataType(DataType dataType) {
        DataType = dataType;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    public List<Field> getDataFields() {
        return DataFields;
    }

    public void setDataFields(List<Field> dataFields) {
        DataFields = dataFields;
    }

    public Value getValue() {
        return Value;
    }

    public void setValue(Value value) {
        Value = value;
    }
}
