/*
 * Mutable holder for a player's invitation to a team, with public PascalCase fields beside getters
 * and setters. Closing an invite through setAccepted records both the outcome and when it
 * happened.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.TimeZone;

import org.joda.time.DateTime;

public class PlayerInvite {
    public int PlayerInviteId;
    public int TeamId;
    public String TeamName;
    public int CoachId;
    public String CustomMessage;
    public boolean IsAccepted;
    public DateTime ClosedDateUTC;
    public String ClosedDateDTO;
    public String ClosedDateCTZ;

    public int getPlayerInviteId() {
        return PlayerInviteId;
    }

    public void setPlayerInviteId(int playerInviteId) {
        PlayerInviteId = playerInviteId;
    }

    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public int getCoachId() {
        return CoachId;
    }

    public void setCoachId(int coachId) {
        CoachId = coachId;
    }

    public String getCustomMessage() {
        return CustomMessage;
    }

    public void setCustomMessage(String customMessage) {
        CustomMessage = customMessage;
    }

    public boolean isAccepted() {
        return IsAccepted;
    }

    /**
     * Any call closes the invite, whether accepted or declined. It stamps the closing moment three
     * ways: a UTC DateTime, a string from DateUtils, and the device's default time-zone ID. The
     * plain closed-date setters change only their own field and leave IsAccepted as it is.
     */
    public void setAccepted(boolean accepted) {
        this.IsAccepted = accepted;
        this.ClosedDateUTC = DateUtils.getCurrentDateTimeUTC();
        this.ClosedDateDTO = DateUtils.getCurrentDateTimeDTO();
        this.ClosedDateCTZ = TimeZone.getDefault().getID();
    }

    public DateTime getClosedDateUTC() {
        return ClosedDateUTC;
    }

    public void setClosedDateUTC(DateTime closedDateUTC) {
        ClosedDateUTC = closedDateUTC;
    }
    public String getClosedDateDTO() {
        return ClosedDateDTO;
    }

    public void setClosedDateDTO(String closedDateDTO) {
        ClosedDateDTO = closedDateDTO;
    }

    public String getClosedDateCTZ() {
        return ClosedDateCTZ;
    }

    public void setClosedDateCTZ(String closedDateCTZ) {
        this.ClosedDateCTZ = closedDateCTZ;
    }

}
