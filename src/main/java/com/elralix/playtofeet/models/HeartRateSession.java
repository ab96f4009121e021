/*
 * Identifies a heart-rate session by id and records when it happened as a UTC DateTime, a DTO
 * string and a time-zone id string. Only the implicit default constructor exists, so every field
 * starts as 0 or null until a setter assigns it.
 */
package com.elralix.playtofeet.models;

import java.io.Serializable;

import org.joda.time.DateTime;

public class HeartRateSession implements Serializable
{
    public int HeartRateSessionId;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    public int getHeartRateSessionId()
    {
        return HeartRateSessionId;
    }

    public void setHeartRateSessionId(int heartRateSessionId)
    {
        HeartRateSessionId = heartRateSessionId;
    }

    public DateTime getDateUTC()
    {
        return DateUTC;
    }

    public void setDateUTC(DateTime dateUTC)
    {
        DateUTC = dateUTC;
    }

    public String getDateDTO()
    {
        return DateDTO;
    }

    public void setDateDTO(String dateDTO)
    {
        DateDTO = dateDTO;
    }

    public String getDateCTZ()
    {
        return DateCTZ;
    }

    public void setDateCTZ(String dateCTZ)
    {
        DateCTZ = dateCTZ;
    }
}
