/*
 * Reads phone-number rows from the device contacts provider, strips separators from each number,
 * and keeps one ContactInfo per distinct number that passes the mobile-number check.
 */
package com.netease.nim.wangshang.ws.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUtils {
    public static List<ContactInfo> getAllContacts(Context context){
        List<ContactInfo> contactBeans = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Map<String, String> filterMap = new HashMap<>();
        // The localized sort-key order decides which row, and so which display name, is kept when
        // several rows share a number.
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, " sort_key  COLLATE LOCALIZED  ASC");
        // No contacts provider (or no access) gives no cursor: then there are no contacts.
        if (c == null) {
            return contactBeans;
        }
        // The finally block closes the cursor even if a read throws partway through.
        try {
            while (c.moveToNext()){
                String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // 去除中间符号
                contactNumber = contactNumber.replace("+86", "");
                contactNumber = contactNumber.replace("-", "");
                contactNumber = contactNumber.replace(" ", "");
                // filterMap records numbers already added, so later rows with the same normalized
                // number are skipped.
                if(StringUtils.isMobileNO(contactNumber)&&filterMap.get(contactNumber)==null){
                    filterMap.put(contactNumber,contactNumber);
                    contactBeans.add(new ContactInfo(contactName,contactNumber));
                }
            }
        } finally {
            c.close();
        }
        return contactBeans;
    }
}
