/*
 * Purchase status with three values: UNKNOWN, TOSELL and BOUGHT.
 */
package com.jaldeno.phototextinput;

public enum PurchaseState {
    UNKNOWN, TOSELL, BOUGHT
};
