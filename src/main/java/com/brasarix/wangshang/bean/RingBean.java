/*
 * Groups a Ringtone with its title and its Uri.
 */
package com.brasarix.wangshang.bean;

import android.media.Ringtone;
import android.net.Uri;

public class RingBean {

    public String title;
    public Ringtone ringtone;
    public Uri uri;

}
