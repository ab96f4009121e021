/*
 * Carries a person's invite state: whether they are a player, whether their email is confirmed,
 * and lists of their player teams and player invites. Nothing here initialises either list, so
 * both stay null until assigned, and callers must check before iterating.
 */
package com.elralix.playtofeet.models;

import java.util.List;

public class InviteStatus
{
    public boolean IsPlayer;

    public boolean EmailConfirmed;

    public List<PlayerTeam> PlayerTeams;

    public List<PlayerInvite> PlayerInvites;

    public boolean isPlayer()
    {
        return IsPlayer;
    }

    public void setPlayer(boolean player)
    {
        IsPlayer = player;
    }

    public boolean isEmailConfirmed()
    {
        return EmailConfirmed;
    }

    public void setEmailConfirmed(boolean emailConfirmed)
    {
        EmailConfirmed = emailConfirmed;
    }

    public List<PlayerTeam> getPlayerTeams()
    {
        return PlayerTeams;
    }

    public void setPlayerTeams(List<PlayerTeam> playerTeams)
    {
        PlayerTeams = playerTeams;
    }

    public List<PlayerInvite> getPlayerInvites()
    {
        return PlayerInvites;
    }

    public void setPlayerInvites(List<PlayerInvite> playerInvites)
    {
        PlayerInvites = playerInvites;
    }
}
