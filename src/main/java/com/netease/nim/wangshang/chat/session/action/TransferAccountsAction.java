/*
 * Adds a transfer-accounts entry to the chat input panel; a click opens the transfer screen for
 * the session's account, and no result is handled afterwards.
 */
package com.netease.nim.wangshang.chat.session.action;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class TransferAccountsAction extends BaseAction {

    public TransferAccountsAction() {
        super(R.drawable.icon_transfer_accounts_new, R.string.transfer_accounts);
    }

    @Override
    public void onClick() {
        NavigationHelper.openTransferAccounts(getActivity(), getAccount());
    }
}
