/*
 * Plain data holder summarising one team conversation: its id, the last message and its sender, a
 * recipients string, an unread count, two flags and a UTC timestamp. Every field is public and
 * also has a get/set pair. The boolean accessors drop the "Is" prefix, so IsLocked is read with
 * isLocked() and written with setLocked(). There is no logic or validation, so a new instance has
 * ints at 0, booleans false and references null.
 */
package com.elralix.playtofeet.models;

import org.joda.time.DateTime;

public class TeamConversation {
    public int TeamConversationId;
    public String LastMessage;
    public String LastMessageSentBy;
    /**
     * A single String here, whereas TeamMessage keeps its recipients as a list of
     * TeamConversationRecipient objects.
     */
    public String Recipients;
    public int MessagesUnread;
    public boolean IsCreatedBy;
    public boolean IsLocked;
    public DateTime DateUTC;

    public int getTeamConversationId() {
        return TeamConversationId;
    }

    public void setTeamConversationId(int teamConversationId) {
        TeamConversationId = teamConversationId;
    }

    public String getLastMessage() {
        return LastMessage;
    }

    public void setLastMessage(String lastMessage) {
        LastMessage = lastMessage;
    }

    public String getLastMessageSentBy() {
        return LastMessageSentBy;
    }

    public void setLastMessageSentBy(String lastMessageSentBy) {
        LastMessageSentBy = lastMessageSentBy;
    }

    public String getRecipients() {
        return Recipients;
    }

    public void setRecipients(String recipients) {
        Recipients = recipients;
    }

    public int getMessagesUnread() {
        return MessagesUnread;
    }

    public void setMessagesUnread(int messagesUnread) {
        MessagesUnread = messagesUnread;
    }

    public boolean isCreatedBy() {
        return IsCreatedBy;
    }

    public void setCreatedBy(boolean createdBy) {
        IsCreatedBy = createdBy;
    }

    public boolean isLocked() {
        return IsLocked;
    }

    public void setLocked(boolean locked) {
        IsLocked = locked;
    }

    public DateTime getDateUTC() {
        return DateUTC;
    }

    public void setDateUTC(DateTime dateUTC) {
        DateUTC = dateUTC;
    }
}
