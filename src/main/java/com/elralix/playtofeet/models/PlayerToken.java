/*
 * Holds a team id with the access tokens and user id that one player has for the two external
 * services. Its four fields have the same names as four fields of PlayerTeam.
 */
package com.elralix.playtofeet.models;

public class PlayerToken {
    public int TeamId;
    public String TeamSnapAccessToken;
    public String PolarAccessToken;
    public String PolarUserId;

    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        this.TeamId = teamId;
    }

    public String getTeamSnapAccessToken() {
        return TeamSnapAccessToken;
    }

    public void setTeamSnapAccessToken(String teamSnapAccessToken) {
        this.TeamSnapAccessToken = teamSnapAccessToken;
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
        PolarUserId = polarUserId;
    }
}
