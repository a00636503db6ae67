/*
 * Plain holder for a server time and a time zone kept as unparsed strings; both may be null and no
 * setter checks them.
 */
package com.calbeza.component.components.server_time;

import com.calbeza.notabene.Parcel;

@Parcel
public final class ServerTimeDictionary {

    public static final int $stable = 8;

    private String serverTime;

    private String timeZone;

    public ServerTimeDictionary() {
    }

    public ServerTimeDictionary(String serverTime, String timeZone) {
        this();
        this.serverTime = serverTime;
        this.timeZone = timeZone;
    }

    public final String getServerTime() {
        return this.serverTime;
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
