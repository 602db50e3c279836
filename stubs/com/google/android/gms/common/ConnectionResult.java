/*
 * Stand-in for Google Play services availability, which no registry here serves and which is not
 * rebuilt: it answers that Play services are available.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
