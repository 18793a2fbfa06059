/*
 * Describes one action entry with its content, images, like count, like status and like list, plus
 * a nested author record; it has public fields only and no logic.
 */
package com.brasarix.wangshang.bean;

import java.util.ArrayList;

public class ActionDetailBean {
    public String action_id;
    public String content;
    public String generate_time;
    public String like_num;
    public ArrayList<String> images;
    public String like_status;
    public ArrayList like_list;
    public String comment_id;
    public String social_user_id;
    public Userinfo userinfo;
    public String parent_social_user_id;
    public String parent_social_user_nickname;
    public String friend_relation;
    /**
     * position is an int, so it reads 0 when never set, while the string and list fields stay
     * null.
     */
    public int position;

    /**
     * Userinfo is a non-static inner class, so in Java each instance is tied to an enclosing
     * ActionDetailBean; is_business is kept as a string.
     */
    public class Userinfo {
        public String name;
        public String head_image;
        public String is_business;
    }
}
