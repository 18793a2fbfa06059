package com.brasarix.wangshang.bean;

public class CountryBean {

    /**
     * code : AD
     * id : 1
     * simplify : AD
     * country : 安道尔共和国
     * local : 安道尔
     * tid : 81
     */

   public String code;
   public long id;
   public String simplify;
   public String country;
   public String local;
   /**
    * tid is an int while id is a long; keep these types matching the incoming data.
    */
   public int tid;

}
