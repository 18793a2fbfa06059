// Stand-in for the NIM UI kit: TeamMemberDataProvider, the members of a team as contact rows. The
// SDK stand-in keeps no teams, so loading a team's members always fails and no rows come back.
package com.netease.nim.uikit.business.contact.core.provider;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberDataProvider {

    public interface LoadTeamMemberCallback {
        void onResult(boolean success);
    }

    /**
     * Answers later on the main thread (never inside this call): false, as no team is known here.
     */
    public static void loadTeamMemberDataAsync(final String teamId, final LoadTeamMemberCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false);
            }
        });
    }

    public static List<AbsContactItem> provide(TextQuery query, String teamId) {
        return new ArrayList<>();
    }
}
