package com.brasarix.wangshang.jobs.account;

import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.util.PrefsUtil;

import org.junit.Before;

/**
 * The account tests start with nobody logged in: UserSession and PrefsUtil are static and outlive
 * the Application that Robolectric makes afresh for each test.
 */
public abstract class AccountTestCase extends AppTestCase {

    @Before
    public void noSession() {
        UserSession.setUser(null);
        UserSession.setToken(null);
        PrefsUtil.setLogin(false);
        PrefsUtil.saveLoginCredentials("", "", "");
    }
}
