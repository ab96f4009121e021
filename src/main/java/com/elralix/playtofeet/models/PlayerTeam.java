/*
 * Holds one team membership: team, league, player and gender ids, role flags, and per-team client
 * id/secret pairs, access tokens and a user id for two external services. All fields are public
 * and also have getters and setters. The two active flags are boxed Booleans and may be null,
 * unlike the primitive role flags.
 */
package com.elralix.playtofeet.models;

public class PlayerTeam {
    public int TeamId;
    public String Name;
    public int LeagueId;
    public String PolarClientId;
    public String PolarClientSecret;
    public String TeamSnapClientId;
    public String TeamSnapClientSecret;
    public int PlayerId;
    public String PolarAccessToken;
    public String PolarUserId;
    public String TeamSnapAccessToken;
    public int GenderId;
    /**
     * IsPlayer and IsCoach are primitives, so they read false until set.
     */
    public boolean IsPlayer;
    public boolean IsCoach;


    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        this.TeamId = teamId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getLeagueId() {
        return LeagueId;
    }

    public void setLeagueId(int leagueId) {
        this.LeagueId = leagueId;
    }

    public String getPolarClientId() {
        return PolarClientId;
    }

    public void setPolarClientId(String polarClientId) {
        this.PolarClientId = polarClientId;
    }

    public String getPolarClientSecret() {
        return PolarClientSecret;
    }

    public void setPolarClientSecret(String polarClientSecret) {
        this.PolarClientSecret = polarClientSecret;
    }

    public String getTeamSnapClientId() {
        return TeamSnapClientId;
    }

    public void setTeamSnapClientId(String teamSnapClientId) {
        this.TeamSnapClientId = teamSnapClientId;
    }

    public String getTeamSnapClientSecret() {
        return TeamSnapClientSecret;
    }

    public void setTeamSnapClientSecret(String teamSnapClientSecret) {
        this.TeamSnapClientSecret = teamSnapClientSecret;
    }

    public int getPlayerId() {
        return PlayerId;
    }

    public void setPlayerId(int playerId) {
        this.PlayerId = playerId;
    }

    public String getPolarAccessToken() {
        return PolarAccessToken;
    }

    public void setPolarAccessToken(String polarAccessToken) {
        this.PolarAccessToken = polarAccessToken;
    }

    public String getPolarUserId() {
        return PolarUserId;
    }

    public void setPolarUserId(String polarUserId) {
        this.PolarUserId = polarUserId;
    }

    public String getTeamSnapAccessToken() {
        return TeamSnapAccessToken;
    }

    public void setTeamSnapAccessToken(String teamSnapAccessToken) {
        this.TeamSnapAccessToken = teamSnapAccessToken;
    }

    public int getGenderId() {
        return GenderId;
    }

    public void setGenderId(int genderId) {
        this.GenderId = genderId;
    }

    public boolean isPlayer() {
        return IsPlayer;
    }

    public void setPlayer(boolean player) {
        IsPlayer = player;
    }

    public boolean isCoach() {
        return IsCoach;
    }

    public void setCoach(boolean coach) {
        IsCoach = coach;
    }

    /**
     * Returns the boxed field. It may be null, so unboxing the result into a boolean throws
     * NullPointerException.
     */
    public Boolean isPlayerActive() {
        return IsPlayerActive;
    }

    public void setPlayerActive(Boolean playerActive) {
        IsPlayerActive = playerActive;
    }

    /**
     * Like isPlayerActive, this can return null.
     */
    public Boolean isCoachActive() {
        return IsCoachActive;
    }

    public void setCoachActive(Boolean coachActive) {
        IsCoachActive = coachActive;
    }

    /**
     * These public fields sit at the end of the class but are accessed exactly like the fields at
     * the top.
     */
    public Boolean IsPlayerActive;
    public Boolean IsCoachActive;

}
