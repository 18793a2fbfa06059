/*
 * Describes one part with its size, part number, CRC string and etag.
 */
package com.brasarix.wangshang.bean;

public class GetPartBean {

    /**
     * partSize : 5242880
     * partNumber : 1
     * partCRC : 65535
     * etag : "14394780A5BFF7B94C1A4CDF15C942DE"
     */

    public long partSize;
    public long partNumber;
    public String partCRC;
    public String etag;
}
