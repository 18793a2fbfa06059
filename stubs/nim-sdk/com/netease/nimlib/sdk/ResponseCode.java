// Stand-in for the NIM SDK (no NetEase cloud here): the result codes the stand-in answers with.
package com.netease.nimlib.sdk;

public interface ResponseCode {

    /** the request was carried out */
    int RES_SUCCESS = 200;
    /** account or token refused */
    int RES_EUIDPASS = 302;
    /** the thing asked about does not exist */
    int RES_ENONEXIST = 404;
    /** a parameter is missing or malformed */
    int RES_EPARAM = 414;
    /** a local failure, e.g. a request made while not logged in */
    int RES_EXCEPTION = 1000;
}
