/*
 * Holds a person's name, gender, birthdate and body measurements together with one timestamp kept
 * in three forms. Each field is public and also has a getter and setter, so both access paths read
 * and write the same value; no method checks, converts or links fields.
 */
package com.elralix.playtofeet.models;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Serializing relies on every field type being serializable; String, the primitives and Joda
 * DateTime are.
 */
public class Biometrics implements Serializable {
    public String FirstName;
    public String LastName;
    /**
     * GenderId and Gender are set separately, and nothing here keeps them consistent with each
     * other.
     */
    public int GenderId;
    public String Gender;
    /**
     * Stored as text; nothing here parses or checks it.
     */
    public String Birthdate;
    public int Height;
    public double Weight;
    public int OxygenConsumption;
    public int RestingHeartRate;
    /**
     * DateUTC, DateDTO and DateCTZ are independent: setting one leaves the other two unchanged.
     */
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public int getGenderId() {
        return GenderId;
    }

    public void setGenderId(int genderId) {
        GenderId = genderId;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBirthdate() {
        return Birthdate;
    }

    public void setBirthdate(String birthdate) {
        Birthdate = birthdate;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        Weight = weight;
    }

    public int getOxygenConsumption() {
        return OxygenConsumption;
    }

    public void setOxygenConsumption(int oxygenConsumption) {
        OxygenConsumption = oxygenConsumption;
    }

    public int getRestingHeartRate() {
        return RestingHeartRate;
    }

    public void setRestingHeartRate(int restingHeartRate) {
        RestingHeartRate = restingHeartRate;
    }

    public DateTime getDateUTC() {
        return DateUTC;
    }

    public void setDateUTC(DateTime date) {
        this.DateUTC = date;
    }

    public String getDateDTO() {
        return DateDTO;
    }

    public void setDateDTO(String date) {
        this.DateDTO = date;
    }

    public String getDateCTZ() {
        return DateCTZ;
    }

    public void setDateCTZ(String date) {
        this.DateCTZ = date;
    }
}
