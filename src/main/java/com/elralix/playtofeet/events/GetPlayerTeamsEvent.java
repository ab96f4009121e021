/*
 * Carries the PlayerTeam list type that CustomApi.getPlayerTeams returns. The no-argument
 * constructor leaves that list null.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.PlayerTeam;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetPlayerTeamsEvent extends BaseEvent {
    List<PlayerTeam> PlayerTeams;

    public GetPlayerTeamsEvent() {

    }

    public GetPlayerTeamsEvent(List<PlayerTeam> playerTeams) {
        PlayerTeams = playerTeams;
    }

    public List<PlayerTeam> getPlayerTeams() {
        return PlayerTeams;
    }
}
