package com.jaldeno.phototextinput;

import android.content.Context;

import java.io.File;

/**
 * Install state of a language over the data folders the app uses: 0 none, 1 unfinished, 4
 * installed.
 */
class CodeResolver {
    final Context context;

    CodeResolver(Context context) {
        this.context = context;
    }

    int getStatus(String code) {
        return TessDataFiles.getCombinedStatus(code, context, TessDataFiles.getExternalDataDir(context),
                context.getFilesDir().getAbsolutePath(), TessDataFiles.getStorageDataDir(context));
    }

    int getInstallState(String code) {
        return getStatus(code);
    }

    /**
     * In how many data folders the language's data is.
     */
    int getInstalledCount(String code) {
        int count = 0;
        for (File tessdataDir : TessDataFiles.getTessDataDirs(context)) {
            if (TessDataFiles.getLangStatus(context, tessdataDir.getParentFile(), code) != 0)
                count++;
        }
        return count;
    }
}
