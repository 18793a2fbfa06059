/*
 * Holds headurl, city, baseurl, name, teleplhone and a list of url strings.
 */
package com.brasarix.wangshang.bean;

import java.util.List;

public class BypersoninfBean {

    public String headurl;
    public String city;
    public String baseurl;
    public String name;
    public String teleplhone;
    public List<String> urls;


}
