package com.jaldeno.phototextinput;

/**
 * Flags of this build: a free build with ads, whose languages beyond the bundled one must be
 * bought.
 */
class LanguageFlags {
    static boolean isAdFree() {
        return false;
    }

    static boolean isLux() {
        return false;
    }

    static boolean isUnrestricted() {
        return false;
    }

    static boolean isDeviceBuild() {
        return false;
    }

    /**
     * True for the languages whose data ships in the assets.
     */
    static boolean isIncluded(String code) {
        return "eng".equals(code);
    }
}
