/*
 * Wraps one InviteStatus, the type that both getInviteStatus and getPlayerInvites in CustomApi
 * parse, so the event by itself does not show which call produced it.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.InviteStatus;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class GetInviteStatusEvent extends BaseEvent {
    InviteStatus InviteStatus;

    public GetInviteStatusEvent() {

    }

    public GetInviteStatusEvent(InviteStatus inviteStatus) {
        InviteStatus = inviteStatus;
    }


    public InviteStatus getInviteStatus() {
        return InviteStatus;
    }
}
