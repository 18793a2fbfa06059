// Stand-in for the NIM UI kit: TeamHelper, names of team members and the contact-selector option
// for picking people. The SDK stand-in keeps no team data, so a member is shown by the name
// UserInfoHelper gives.
package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class TeamHelper {

    /**
     * The member's display name, "我" for the logged-in account.
     */
    public static String getTeamMemberDisplayName(String teamId, String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "我";
        }
        return getDisplayNameWithoutMe(teamId, account);
    }

    /**
     * The member's display name, also for the logged-in account.
     */
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }

    /**
     * An option for picking several friends; the given accounts (e.g. those already in a team)
     * are shown but can't be picked.
     */
    public static ContactSelectActivity.Option getContactSelectOption(List<String> memberAccounts) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择联系人";
        option.type = ContactSelectActivity.ContactSelectType.BUDDY;
        option.multi = true;
        option.maxSelectNum = 200;
        if (memberAccounts != null && !memberAccounts.isEmpty()) {
            final ArrayList<String> disabled = new ArrayList<>(memberAccounts);
            option.itemDisableFilter = new ContactItemFilter() {
                @Override
                public boolean filter(AbsContactItem item) {
                    return item instanceof ContactItem
                            && disabled.contains(((ContactItem) item).getContactId());
                }
            };
        }
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        return option;
    }
}
