package com.jaldeno.phototextinput;

import java.io.File;
import java.io.FilenameFilter;

final class LangFileFilter implements FilenameFilter {
    
    /**
     * Returns true for files with specific name pattern (its 3char prefix
     * defines language code for recognition).
     */
    @Override
    public boolean accept(File file, String name) {
        // The pattern must match the whole name. "abc.x" passes; "ab.x" and "abcd.x" do not.
        return name.matches("...\\..*");
    }
}
