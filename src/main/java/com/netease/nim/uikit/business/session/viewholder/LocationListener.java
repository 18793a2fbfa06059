/*
 * Lifecycle hooks that an owner forwards to an implementer: resume, pause, destroy and state
 * saving.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.os.Bundle;

public interface LocationListener {

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
