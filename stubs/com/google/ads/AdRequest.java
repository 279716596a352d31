/*
 * Stand-in for the ad SDK's ad request and its error code.
 */
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }
}
