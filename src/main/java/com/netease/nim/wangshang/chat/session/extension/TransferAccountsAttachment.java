/*
 * Holds a money transfer message's description, amount and date as strings. parseData reads them
 * from JSON and packData writes them under the same three keys, so packing and parsing are
 * inverse.
 */
package com.netease.nim.wangshang.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class TransferAccountsAttachment extends CustomAttachment {

    private static final String KEY_TRANSFER_ACCOUNTS_DESCRIPTION = "key_transfer_accounts_description";
    private static final String KEY_TRANSFER_ACCOUNTS_MONEY = "key_transfer_accounts_money";
    private static final String KEY_TRANSFER_ACCOUNTS_DATE = "key_transfer_accounts_date";


    public String description;
    public String money;
    public String date;

    public TransferAccountsAttachment() {
        super(10);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Money stays a string exactly as stored. Nothing here parses or checks it, and a missing
        // key leaves null.
        money = data.getString(KEY_TRANSFER_ACCOUNTS_MONEY);
        description = data.getString(KEY_TRANSFER_ACCOUNTS_DESCRIPTION);
        date = data.getString(KEY_TRANSFER_ACCOUNTS_DATE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TRANSFER_ACCOUNTS_MONEY, money);
        data.put(KEY_TRANSFER_ACCOUNTS_DESCRIPTION, description);
        data.put(KEY_TRANSFER_ACCOUNTS_DATE, date);
        return data;
    }
}
