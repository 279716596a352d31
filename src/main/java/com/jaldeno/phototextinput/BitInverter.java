/*
 * Returns 1 for an input of 0 and 0 for any other value.
 */
package com.jaldeno.phototextinput;

class BitInverter {
    static int invert(int b) {
        return (b == 0 ? 1 : 0);
    }
}
