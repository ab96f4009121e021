/*
 * Two values, Male and Female, each carrying a fixed int id (0 and 1) returned by getGender.
 */
package com.elralix.playtofeet.models;

public enum Gender
{
    Male(0),

    Female(1);

    private final int GenderId;

    Gender(int genderId)
    {
        GenderId = genderId;
    }

    public int getGender() { return GenderId; }
}
