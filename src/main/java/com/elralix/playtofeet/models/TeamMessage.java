/*
 * Data holder for one message in a team conversation: ids, text, sender, a user-message flag, a
 * UTC timestamp, a local date string, the device zone ID and a list of recipients. The no-argument
 * constructor leaves everything at Java defaults. The one-argument constructor fills the text and
 * the three date fields from the current clock.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class TeamMessage {
    public int TeamMessageId;
    public int TeamConversationId;
    public String Message;
    public String MessageSentBy;
    public boolean IsUserMessage;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;
    /**
     * Neither constructor creates this list, so it stays null until setRecipients is called.
     */
    public List<TeamConversationRecipient> Recipients;

    public TeamMessage() {
    }

    /**
     * Both ids stay 0 and the flag false; only the text and the three date fields are set. The UTC
     * and local values come from two separate DateUtils calls.
     */
    public TeamMessage(String message) {
        Message = message;
        DateUTC = DateUtils.getCurrentDateTimeUTC();
        DateDTO = DateUtils.getCurrentDateTimeDTO();
        DateCTZ = TimeZone.getDefault().getID();
    }

    public int getTeamMessageId() {
        return TeamMessageId;
    }

    public void setTeamMessageId(int teamMessageId) {
        TeamMessageId = teamMessageId;
    }

    public int getTeamConversationId() {
        return TeamConversationId;
    }

    public void setTeamConversationId(int teamConversationId) {
        TeamConversationId = teamConversationId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getMessageSentBy() {
        return MessageSentBy;
    }

    public void setMessageSentBy(String messageSentBy) {
        MessageSentBy = messageSentBy;
    }

    public boolean isUserMessage() {
        return IsUserMessage;
    }

    public void setUserMessage(boolean userMessage) {
        IsUserMessage = userMessage;
    }

    public DateTime getDateUTC() {
        return DateUTC;
    }

    public void setDateUTC(DateTime dateUTC) {
        DateUTC = dateUTC;
    }

    public String getDateDTO() {
        return DateDTO;
    }

    public void setDateDTO(String dateDTO) {
        DateDTO = dateDTO;
    }

    public String getDateCTZ() {
        return DateCTZ;
    }

    public void setDateCTZ(String dateCTZ) {
        DateCTZ = dateCTZ;
    }

    public List<TeamConversationRecipient> getRecipients() {
        // Returns the stored list reference itself, so changes made by the caller show up in this
        // message.
        return Recipients;
    }

    public void setRecipients(List<TeamConversationRecipient> recipients) {
        Recipients = recipients;
    }
}
