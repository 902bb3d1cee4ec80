package com.talbenor.worthwatching;

import android.support.v4.media.session.a_2;

import ui.ScoreLine;

public final class MainActivity extends ScoreLine {

    @Override
    public final void onDestroy() {
        // Once cleared, InstallResultReceiver only logs install results and no longer reports
        // them.
        a_2.c = null;
        super.onDestroy();
    }
}
