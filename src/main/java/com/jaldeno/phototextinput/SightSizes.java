/*
 * Holds the overall view size and the crop margin for one side per axis, and can print them for
 * logs.
 */
package com.jaldeno.phototextinput;

class SightSizes {
    int totalWidth, totalHeight;
    int cropX, cropY;

    @Override
    public String toString() {
        return "SightSizes [totalWidth=" + totalWidth + ", totalHeight=" + totalHeight + ", cropX=" + cropX + ", cropY=" + cropY + "]";
    }
}
