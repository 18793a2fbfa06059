// Stand-in for the NIM call kit (audio/video calls; no call service exists here): where the call
// kit gets the names of team members in a team call.
package com.netease.nim.avchatkit.model;

public interface ITeamDataProvider {

    String getDisplayNameWithoutMe(String teamId, String account);

    String getTeamMemberDisplayName(String teamId, String account);
}
