/*
 * Stand-in for the ad SDK's banner size, under the name the app uses.
 */
package com.google.ads;

public final class g {
    public static final g b = new g();

    private g() {
    }
}
