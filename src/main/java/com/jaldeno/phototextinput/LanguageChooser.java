/*
 * Keeps the list of OCR languages the user can cycle through and shows the current one on a
 * button, an info label and demo or evaluation notices. bindViews finds the installed language
 * directories, and reloadLanguages or setLanguages build the list through the host's
 * LanguageFilter. Every selection goes through selectLanguageIndex, which clamps the index,
 * updates texts and notices and returns the chosen name. A button click advances to the next entry
 * and saves it through LanguagePersistence. bindViews must run first, since each selection writes
 * into the bound views.
 */
package com.jaldeno.phototextinput;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

class LanguageChooser {
    final PhotoTextController host;
    String[] languages;
    /**
     * Index into languages, kept in 0..length-1, or 0 when the list is empty.
     */
    int currentIndex;
    File[] languageFiles;
    Button languageButton;
    TextView languageInfo;
    TextView demoRestrictionText;
    TextView demoText;
    TextView evaluationText;

    LanguageChooser(PhotoTextController host) {
        this.host = host;
        currentIndex = 0;
    }

    void bindViews(View root, Typeface tfRobotoMedium) {
        languageButton = (Button) root.findViewById(R.id.languagebutton);
        languageInfo = (TextView) root.findViewById(R.id.languageinfo);
        demoText = (TextView) root.findViewById(R.id.demo);
        demoRestrictionText = (TextView) root.findViewById(R.id.demo_restriction);
        evaluationText = (TextView) root.findViewById(R.id.evaluation);
        languageButton.setTypeface(tfRobotoMedium);
        languageInfo.setTypeface(tfRobotoMedium);
        demoText.setTypeface(tfRobotoMedium);
        demoRestrictionText.setTypeface(tfRobotoMedium);
        evaluationText.setTypeface(tfRobotoMedium);
        // Directories are read once here; later reloads reuse this array.
        languageFiles = TessDataFiles.getTessDataDirs(host.context);
        // Must follow the lookups above, since selecting a language writes into those views.
        reloadLanguages();

        String paths = "";
        for (File languageFile : languageFiles) {
            if (paths.length() > 0) paths += "; ";
            paths += languageFile.getAbsolutePath();
        }
        Log.d("PhotoText", "LanguageChoiceAspect paths: " + paths);
    }

    void setRestrictionVisible(boolean visible) {
        demoRestrictionText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void reloadLanguages() {
        // The old currentIndex is reapplied to the new list and wraps by its length, so the same
        // position stays selected, not necessarily the same language.
        languages = (String[]) host.languageFilter.filterLanguages(
                TessDataFiles.findInstalledLanguages(languageFiles)).toArray(new String[0]);
        selectLanguageIndex(currentIndex);
    }

    /**
     * Selects the language with this name and returns the name actually selected. An unknown name
     * gives index -1, which selectLanguageIndex turns into the first entry.
     */
    String indexOfLanguage(String oldCCLong) {
        return selectLanguageIndex(new ArrayList<>(Arrays.asList(languages)).indexOf(oldCCLong));
    }

    private String selectLanguageIndex(int index) {
        // Negative indexes fall back to 0, and larger ones wrap: with 3 languages, index 4 selects
        // entry 1.
        if (index < 0) index = 0;
        int len = languages.length;
        if (len > 0) {
            currentIndex = index % len;
        } else {
            currentIndex = 0;
        }
        // With an empty list the name is the literal none, and that is what the button shows.
        String currentLanguage = currentLanguage();
        languageButton.setText(currentLanguage);
        languageInfo.setText(currentLanguage);

        // Restricted languages show the demo notice, otherwise supported ones show the evaluation
        // notice, and the rest show neither. The restriction notice is hidden on every selection.
        if (this.host.languageFilter.isRestricted(currentLanguage)) {
            demoText.setVisibility(View.VISIBLE);
            evaluationText.setVisibility(View.GONE);
        } else if (this.host.languageFilter.isSupported(currentLanguage)) {
            demoText.setVisibility(View.GONE);
            evaluationText.setVisibility(View.VISIBLE);
        } else {
            demoText.setVisibility(View.GONE);
            evaluationText.setVisibility(View.GONE);
        }

        setRestrictionVisible(false);
        return currentLanguage;
    }

    private int nextIndex() {
        // Wraps to 0 after the last entry: from index 2 of 3 it goes to 0.
        return languages.length > 0 ? (currentIndex + 1) % languages.length : 0;
    }

    final String currentLanguage() {
        return languages.length > 0 ? languages[currentIndex] : "none";
    }

    void onLanguageButtonClick() {
        // The name saved is the one shown, so none is stored when the list is empty.
        String newLanguage = selectLanguageIndex(nextIndex());

        host.languagePersistence.saveLanguage(newLanguage);
    }

    /**
     * Uses the requested list only when every entry is installed and passes the filter; otherwise
     * the whole filtered installed set is offered. newCCLong is then selected by name, and the
     * first entry is used when it is absent, including when it is null.
     */
    private void applyLanguages(List<String> langList, String newCCLong) {
        String langListstr = "";
        for (String str : langList) {
            langListstr += str + " ";
        }
        Log.d("PhotoText", "langList: " + langListstr + "(" + langList.size() + ")  newCurrentLang=" + newCCLong);

        Set<String> supported = host.languageFilter.filterLanguages(
                TessDataFiles.findInstalledLanguages(languageFiles));
        String supportedstr = "";
        for (String str : supported) {
            supportedstr += str + " ";
        }
        Log.d("PhotoText", "supported: " + supportedstr);

        if (supported.containsAll(langList)) {
            languages = langList.toArray(new String[0]);
        } else {
            languages = supported.toArray(new String[0]);
        }
        indexOfLanguage(newCCLong);
    }

    /**
     * Specifies language options for the user to choose from.
     * If the first entry is "*", the remaining entries are offered and the saved
     * language stays current; otherwise the first entry becomes current.
     *
     * @param oldCCLongs - a list of languages
     */
    public void setLanguages(String... oldCCLongs) {
        // A null or empty argument leaves the current list and selection untouched.
        if (oldCCLongs != null && oldCCLongs.length > 0) {
            List<String> langList = Arrays.asList(oldCCLongs);
            String newCurrentLang;
            // A lone * has nothing after it, so it goes to the else branch as an ordinary one-item
            // request.
            if ("*".equals(oldCCLongs[0]) && oldCCLongs.length > 1) {
                langList = langList.subList(1, oldCCLongs.length);
                // May be null when no language was saved; applyLanguages then selects the first
                // entry.
                newCurrentLang = host.languagePersistence.loadLanguage();
            } else {
                newCurrentLang = langList.get(0);
            }
            applyLanguages(langList, newCurrentLang);
        }
    }
}
