/*
 * Builds the table of recognition languages from three asset files read in order. langcodes.txt
 * links two-char codes to one or two codes and English names. LangTableSelf.txt supplies each
 * language's name in its own language. info.lst lists the offered languages with checksums, files
 * and sizes, and only its entries end up in languages; the first two files only fill name lookups.
 * A static helper also splits a language list into purchased and not purchased entries, each
 * sorted by name.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class LanguageRegistry {
    
    /**
     * Keyed by the first column of info.lst; being a TreeMap keeps getLanguages and
     * getOcrLanguageNames in code order.
     */
    Map languages = new TreeMap();

    void loadLanguages(Activity activity) {
        // Tables local to one load: names and selfNames map a code to its English and own-language
        // name, twoCharCodes maps a code to its two-char code, and primaryCodes and secondaryCodes
        // map a two-char code back to its first and second code.
        Map names = new TreeMap();
        Map selfNames = new TreeMap();
        Map twoCharCodes = new TreeMap();
        Map primaryCodes = new TreeMap();
        Map secondaryCodes = new TreeMap();
        
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("langcodes.txt")));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // Columns are English name, two-char code, then one or two codes split by a slash.
                // For example, "aaa/bbb" registers aaa as primary and bbb as secondary under the
                // same two-char code and name. Lines with fewer than three columns are skipped.
                String[] split = line.split("\\t");
                if (split.length >= 3) {
                    String key1 = split[0];
                    String key2 = split[1];
                    String[] val1 = split[2].split("/");
                    String common = val1[0];
                    String local = null;
                    if (val1.length > 1) local = val1[1];
                    twoCharCodes.put(common, key2);
                    primaryCodes.put(key2, common);
                    names.put(common, key1);
                    if (local != null) {
                        twoCharCodes.put(local, key2);
                        secondaryCodes.put(key2, local);
                        names.put(local, key1);
                    }
                }
            }
        } catch (IOException e1) {
            // A missing or unreadable file is only printed, and loading goes on to the next file
            // with whatever was read.
            e1.printStackTrace();
        } finally {
            if (reader != null) try { reader.close(); } catch (IOException e2) { e2.printStackTrace(); }
        }
        
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("LangTableSelf.txt")));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                String[] split = line.split("\\t");
                // Column 1 holds a code and column 2 the own-language name. A two-char code is
                // expanded to both codes it stands for, so each gets the name.
                String first = split[1];
                String selfName = split[2];
                String key = null;
                String key2 = null;
                if (first.length() == 2) {
                    key = (String)primaryCodes.get(first);
                    key2 = (String)secondaryCodes.get(first);
                } else {
                    // A longer code goes through its two-char code back to both codes, so one line
                    // names the primary and secondary code alike. Without a two-char mapping, the
                    // code itself is used.
                    String twoCharCode = (String)twoCharCodes.get(first);
                    if (twoCharCode == null) {
                        Log.e("PhotoText/lda", "~~~\n\n\n~~~ no 2-char code for " + first);
                        key = first;
                    } else {
                        key = (String)primaryCodes.get(twoCharCode);
                        key2 = (String)secondaryCodes.get(twoCharCode);
                    }
                    // A code that matches neither mapped code is only logged; the name is still
                    // stored under the mapped codes.
                    if (!(first.equals(key) || first.equals(key2))) {
                        Log.e("PhotoText/lda", "~~~\n\n\n~~~ language code " + first + " (" + twoCharCode + ")  is neither " + key + " nor " + key2);
                    }
                }
                if (key != null) selfNames.put(key, selfName);
                if (key2 != null) selfNames.put(key2, selfName);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (reader != null) try { reader.close(); } catch (IOException e2) { e2.printStackTrace(); }
        }
        
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("info.lst")));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // Empty lines and lines starting with # are skipped. At least four columns (code,
                // checksums, files, sizes) are needed, and when six are present, columns 4 and 5
                // override the English and own-language names.
                if (line.length() > 0 && line.charAt(0) != '#') {
                    String[] split = line.split("\\t");
                    if (split.length > 3) {
                        String key = split[0];
                        String checksums = split[1];
                        String files = split[2];
                        String sizes = split[3];
                        String selfName = null;
                        String commonName = null;
                        if (split.length > 5) {
                            commonName = split[4];
                            selfName = split[5];
                        }
                        
                        if (selfName != null) selfNames.put(key, selfName);
                        if (commonName != null) names.put(key, commonName);
                        // A code named in none of the three files gets a null name or selfName.
                        LanguageInfo info = new LanguageInfo(key, (String)names.get(key), null, (String)selfNames.get(key), files, checksums, sizes);
                        languages.put(key, info);
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (reader != null) try { reader.close(); } catch (IOException e2) { e2.printStackTrace(); }
        }
    }

    public List getLanguages() {
        return new ArrayList(languages.values());
    }

    public LanguageInfo getLanguage(String name) {
        return (LanguageInfo)languages.get(name);
    }
    
    public List getOcrLanguageNames() {
        // Each code gets the suffix "_ocr", e.g. "xyz" gives "xyz_ocr", the same form
        // splitByPurchase uses to query purchase state.
        List result = new ArrayList(languages.size() + 1);
        Iterator it = languages.values().iterator();
        while (it.hasNext()) {
            LanguageInfo info = (LanguageInfo)it.next();
            result.add(info.code + "_ocr");
        }
        return result;
    }
    
    public static Pair splitByPurchase(CodeResolver resolver, List list) {
        Map purchased = new TreeMap();
        Map notPurchased = new TreeMap();
        // A language counts as purchased when the resolver reports a non-zero status for its code,
        // or, outside the device build, when LanguageManager reports its "_ocr" product as bought.
        // On the device build only the resolver status counts.
        boolean isACF = LanguageFlags.isDeviceBuild();

        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) break;
            LanguageInfo item = (LanguageInfo)it.next();
            boolean isPurchased = false;
            if (resolver.getStatus(item.code) != 0
                    || (!isACF && PurchaseState.BOUGHT == LanguageManager.getPurchaseState(item.code + "_ocr"))) {
                isPurchased = true;
            }
            if (isPurchased) {
                // Both maps are keyed by display name, so output is sorted by name, and a later
                // entry with an equal name replaces the earlier one.
                purchased.put(item.name, item);
            } else {
                notPurchased.put(item.name, item);
            }
        }
        
        // first holds the purchased entries, second the rest.
        return new Pair(purchased.values(), notPurchased.values());
    }
}
