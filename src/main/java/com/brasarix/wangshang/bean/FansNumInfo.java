/*
 * Holds fan, article, share and browse counters as strings, so the values arrive unparsed and may
 * be null.
 */
package com.brasarix.wangshang.bean;

public class FansNumInfo {
    /**
     * fansToday : 0
     * fansMonth : 0
     * articleSum : 0
     * shareSum : 0
     * fansSum : 0
     * browseSum : 0
     */

    public String fansToday;
    public String fansMonth;
    public String articleSum;
    public String shareSum;
    public String fansSum;
    public String browseSum;
}
