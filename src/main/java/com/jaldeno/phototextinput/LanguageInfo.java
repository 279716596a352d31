/*
 * Describes one recognition language: its code, English and own-language names, and its file,
 * checksum and size lists. It can also build two special entries: an ad-free entry that reuses a
 * language's files, and a name-only placeholder. kind tells them apart: 0 normal, 1 ad-free, 2
 * name-only.
 */
package com.jaldeno.phototextinput;

class LanguageInfo {
    String code;
    String name;
    String variant;
    String selfName;
    String files;
    String checksums;
    String sizes;
    int kind;

    public LanguageInfo(String code, String name, String variant, String selfName, String files, String checksums, String sizes) {
        this.code = code;
        this.name = name;
        this.variant = variant;
        this.selfName = selfName;
        this.files = files;
        this.checksums = checksums;
        this.sizes = sizes;
        this.kind = 0;
    }

    /**
     * Keeps code and file data but replaces the name and drops variant and self name, so it shares
     * the source's code while differing in kind.
     */
    public static LanguageInfo copyAsAdFree(LanguageInfo info) {
        LanguageInfo newInfo = new LanguageInfo(info.code, "Ad-Free Mode", null, "", info.files, info.checksums, info.sizes);
        newInfo.kind = 1;
        return newInfo;
    }

    public static LanguageInfo forLanguage(String name) {
        LanguageInfo newInfo = new LanguageInfo("", name, null, "", "", "", "");
        newInfo.kind = 2;
        return newInfo;
    }
    
    /**
     * Two entries match when kind, code and variant are all equal; null on both sides counts as
     * equal.
     */
    public boolean sameAs(LanguageInfo info) {
        boolean sameCode = false;
        if (this.kind == info.kind) {
            if ((this.code == null && info.code == null) || this.code.equals(info.code)) {
                if ((this.variant == null && info.variant == null) || this.variant.equals(info.variant)) {
                    sameCode = true;
                }
            }
        }
        return sameCode;
    }
}
