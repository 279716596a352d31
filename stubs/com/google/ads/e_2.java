/*
 * Stand-in for the ad SDK's error code, under the name the app uses.
 */
package com.google.ads;

public enum e_2 {
    NO_FILL
}
