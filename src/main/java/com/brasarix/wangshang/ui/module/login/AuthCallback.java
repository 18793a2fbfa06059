/*
 * Callback that receives a platform name and user-info map after third-party authorization.
 */
package com.brasarix.wangshang.ui.module.login;

import java.util.HashMap;

public interface AuthCallback {
    boolean onAuthComplete(String platform, HashMap<String,Object> data);
}
