/*
 * Data holder for one possible recipient of a team conversation: team id, user id, names, an
 * inclusion flag and a join date kept as a UTC Date, a second Date and a zone ID. Apart from
 * setJoinDate, the methods are plain accessors over the public fields.
 */
package com.elralix.playtofeet.models;

import java.util.Date;
import java.util.TimeZone;

public class TeamConversationRecipient {
    public int TeamId;
    public String Name;
    public String UserId;
    public String FirstName;
    public String LastName;
    public boolean IsIncluded;
    /**
     * Join times use java.util.Date for both UTC and DTO, unlike the Joda DateTime plus String
     * pair in the message and measurement models.
     */
    public Date JoinDateUTC;
    public Date JoinDateDTO;
    public String JoinDateCTZ;

    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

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

    public boolean isIncluded() {
        return IsIncluded;
    }

    public void setIncluded(boolean included) {
        IsIncluded = included;
    }

    public Date getJoinDateUTC() {
        return JoinDateUTC;
    }

    public void setJoinDateUTC(Date joinDateUTC) {
        JoinDateUTC = joinDateUTC;
    }

    public Date getJoinDateDTO() {
        return JoinDateDTO;
    }

    public void setJoinDateDTO(Date joinDateDTO) {
        JoinDateDTO = joinDateDTO;
    }

    public String getJoinDateCTZ() {
        return JoinDateCTZ;
    }

    public void setJoinDateCTZ(String joinDateCTZ) {
        JoinDateCTZ = joinDateCTZ;
    }

    /**
     * Stamps both dates with separate new Date() calls, so they hold the current instant and may
     * differ by a millisecond. Date carries no zone, so the zone ID is kept alongside it.
     */
    public void setJoinDate() {
        JoinDateUTC = new Date();
        JoinDateDTO = new Date();
        JoinDateCTZ = TimeZone.getDefault().getID();
    }
}
