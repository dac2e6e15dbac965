/*
 * Stand-in: listener for the app's custom FIT message "pedalling_monitor" (see PedallingMonitorMesg), which
 * the served FIT SDK lacks. MesgBroadcaster hands every message to a plain MesgListener; this one passes on
 * only the pedalling monitor messages, typed.
 */
package com.garmin.fit;

public interface PedallingMonitorMesgListener extends MesgListener {

    void onMesg(PedallingMonitorMesg mesg);

    @Override
    default void onMesg(Mesg mesg) {
        if (mesg.getNum() == PedallingMonitorMesg.NUM) {
            onMesg(new PedallingMonitorMesg(mesg));
        }
    }
}
