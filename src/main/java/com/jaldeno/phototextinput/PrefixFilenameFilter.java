/*
 * Accepts file names that begin with a fixed prefix; TessDataFiles passes a language code plus a
 * dot to find that language's files.
 */
package com.jaldeno.phototextinput;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {

    final String prefix;

    PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }
    
    /**
     * Returns true for files which start with prefix.
     */
    @Override
    public boolean accept(File file, String name) {
        return name.startsWith(prefix);
    }

}
