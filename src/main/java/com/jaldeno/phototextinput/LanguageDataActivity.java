/*
 * Shows the recognition languages, split by LanguageRegistry into an in-use group and the rest,
 * each group after a header row, optionally topped by an English entry. onCreate loads the
 * registry, builds the rows and attaches LanguageManager; onResume sets the data observer and
 * onPause clears it. Row buttons either open an info dialog chosen by the language's purchase
 * state and row type, or start a download through a storage-target dialog. The chosen target
 * becomes a destination path, an alternate path and a location tag, which go to the download
 * callback.
 */
package com.jaldeno.phototextinput;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/// Activity listing recognition languages.
public class LanguageDataActivity extends ListActivity {

    /**
     * Built in onCreate; the click handlers index its items list with the clicked holder's
     * position.
     */
    LanguageListAdapter adapter;
    LanguageRegistry languageLoader = new LanguageRegistry();
    CodeResolver codeResolver;
    /**
     * Decided once in onCreate; when true, the list starts with a copyAsAdFree copy of the eng
     * entry.
     */
    boolean includeEnglish = false;

    PurchaseStartState purchaseStartState = new PurchaseStartState(this);
    LanguageListRefresher listRefresher = new LanguageListRefresher(this);
    private LanguageDataObserver listener = new ActivityDataObserver(this);

    /**
     * Rows in order: the optional English row, then a header and the in-use languages if there are
     * any, then always an other-languages header and the rest. Example: no English, one language
     * in use and three others gives 1 + 1 + 1 + 3 = 6 rows.
     */
    List buildLanguageList(boolean includeEnglish) {
        final List entries = new ArrayList();
        final Pair languages = LanguageRegistry.splitByPurchase(codeResolver, languageLoader.getLanguages());
        final Collection inuse = (Collection) languages.first;
        final Collection other = (Collection) languages.second;
        if (includeEnglish) {
            final LanguageInfo e = LanguageInfo.copyAsAdFree(languageLoader.getLanguage("eng")); // add to top of the list
            entries.add(0, e);
        }
        // The in-use header is left out when that group is empty, but the other header is added
        // even when its group is empty.
        if (inuse.size() > 0) {
            entries.add(LanguageInfo.forLanguage(getResources().getString(R.string.tv_languages_in_use)));
            entries.addAll(inuse);
        }
        entries.add(LanguageInfo.forLanguage(getResources().getString(R.string.tv_languages_other)));
        entries.addAll(other);
        return entries;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageLoader.loadLanguages(this);
        codeResolver = new CodeResolver(this);
        // English is offered only when neither LanguageFlags.isLux nor the stored flag is set;
        // isFlagSet also initialises the FlagPrefs instance.
        includeEnglish = !LanguageFlags.isLux() && !FlagPrefs.isFlagSet(this);
        final List entries = buildLanguageList(includeEnglish);
        adapter = new LanguageListAdapter(this, entries, languageLoader, codeResolver);
        setListAdapter(adapter);
        LanguageManager.attach(this, languageLoader);
        // Reads purchase start state from the saved bundle; onResume later calls onActivityReady
        // on the same object.
        purchaseStartState.readIntent(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with setObserver in onResume, so the observer is set only while the activity is
        // resumed.
        LanguageManager.setObserver(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageManager.setObserver(listener);
        // Redraws every row on each resume, so the rows reflect the current state.
        adapter.notifyDataSetChanged();
        purchaseStartState.onActivityReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PhotoText.LDA", "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // LanguageManager gets the first chance at each result; only results it does not handle go
        // to the default handling.
        if (!LanguageManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("PhotoText.LDA", "onActivityResult handled by the helper.");
        }
    }

    // Handlers for onClick events, from XML.
    public void onDownload(View view) {
        // findHolder maps the clicked view back to its row holder; a null holder means the click
        // is ignored.
        final LanguageItemHolder vh = LanguageListAdapter.findHolder(view);
        if (vh != null) {
            Log.d("@@@@", "pos=" + vh.position);
            startDownload((LanguageInfo) adapter.items.get(vh.position));
        }
    }

    public void onButtonInfo(View view) {
        final LanguageItemHolder vh = LanguageListAdapter.findHolder(view);
        // Rows of viewType 0 get dialogs with a download button; viewType 1 rows get dialogs
        // without one.
        if (vh != null && vh.viewType == 0) {
            final LanguageInfo info = (LanguageInfo) adapter.items.get(vh.position);
            // Purchase state is looked up by the language code plus "_ocr", so "eng" is looked up
            // as "eng_ocr".
            final String ocrCode = info.code + "_ocr";
            final PurchaseState status = LanguageManager.getPurchaseState(ocrCode);
            Log.d("~~~", "onButtonInfo " + status + " " + info.code + " [" + info.name + "] [" + info.selfName + "]");
            final DownloadClickListener downloaderListener = new DownloadClickListener(this, view);
            // A nonzero installed count for this code picks the btn_ocrdata label; zero picks
            // btn_ocrdata0.
            final int downloadButtonText = codeResolver.getInstalledCount(info.code) != 0 ? R.string.btn_ocrdata : R.string.btn_ocrdata0;
            // Only UNKNOWN, TOSELL and BOUGHT open a dialog; any other state shows nothing.
            switch (status) {
                case UNKNOWN:
                    // English gets its own message for this state; every other language shares one
                    // text.
                    final String info_english = info.code.equals("eng") ? getString(R.string.info_english_unknown) :
                            getString(R.string.info_unknown);
                    new AlertDialog.Builder(this)
                            .setTitle(info.name)
                            .setMessage(info_english)
                            .setNeutralButton(downloadButtonText, downloaderListener)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    break;
                case TOSELL:
                    final String productId = info.code + "_ocr";
                    final String info_eng = info.code.equals("eng") ? getString(R.string.info_english_tosell) :
                            getString(R.string.info_tosell);
                    // Offers both a download and a buy button; buying starts a purchase of the
                    // same "_ocr" product id.
                    new AlertDialog.Builder(this)
                            .setTitle(info.name)
                            .setMessage(info_eng)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(downloadButtonText, downloaderListener)
                            .setPositiveButton(R.string.btn_buy,
                                    new StartPurchaseClickListener(this, productId))
                            .show();
                    break;
                case BOUGHT:
                    final String productInfo = LanguageFlags.isLux() ?
                            getString(R.string.info_lux) :
                            getString(R.string.info_bought);
                    new AlertDialog.Builder(this)
                            .setTitle(info.name)
                            .setMessage(productInfo)
                            .setNeutralButton(downloadButtonText, downloaderListener)
                            .setNegativeButton(getString(android.R.string.cancel), null)
                            .show();
                    break;
            }
        } else if (vh != null && vh.viewType == 1) {
            // Same state lookup as above, but buying goes through ConfirmPurchaseClickListener and
            // no download button is offered.
            final LanguageInfo info = (LanguageInfo) adapter.items.get(vh.position);

            final String ocrCode = info.code + "_ocr";
            final PurchaseState status = LanguageManager.getPurchaseState(ocrCode);
            switch (status) {
                case UNKNOWN:
                    new AlertDialog.Builder(this)
                            .setTitle(info.name)
                            .setMessage(R.string.info_adfree_unknown)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    break;
                case TOSELL:
                    final String productId = info.code + "_ocr";
                    new AlertDialog.Builder(this)
                            .setTitle(info.name)
                            .setMessage(R.string.info_adfree_tosell)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.btn_buy,
                                    new ConfirmPurchaseClickListener(this, productId))
                            .show();
                    break;
                case BOUGHT:
                    final String info_adfree = LanguageFlags.isLux() ?
                            getString(R.string.info_adfree_lux) :
                            getString(R.string.info_adfree_bought);
                    new AlertDialog.Builder(this)
                            .setTitle(info.name)
                            .setMessage(info_adfree)
                            .setNegativeButton(getString(android.R.string.cancel), null)
                            .show();
                    break;
            }
        } else {
            // Reached when the holder is null or its viewType is neither 0 nor 1.
            Log.e("PhotoText.LDA", "error: bug in the code, vh=" + vh);
        }
    }

    private void startDownload(LanguageInfo info) {
        // Downloads always pass through the target dialog first, with a DownloadLauncher for this
        // language as the callback.
        showTargetDialog(new DownloadLauncher(this, info));
    }

    private void showTargetDialog(DownloadCallback downloadCallback) {
        // Index 0 is the SD target and index 1 internal memory; startDownloadTo depends on this
        // order.
        final CharSequence[] choices = {
                getString(R.string.DownloadTargetSD),
                getString(R.string.DownloadTargetMem)
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.DownloadTarget)
                .setNegativeButton(getString(android.R.string.cancel), null)
                .setSingleChoiceItems(choices, -1, new DownloadChoiceListener(this, downloadCallback))
                .show();
    }

    /**
     * Choice 0 is external storage and any other value internal storage; the callback runs only
     * when the chosen target can be used.
     */
    final void startDownloadTo(int choice, DownloadCallback callback) {
        final String mountState = Environment.getExternalStorageState();
        // The external target needs the state MEDIA_MOUNTED. MEDIA_MOUNTED_READ_ONLY gets the
        // read-only message; any other state gets the not-mounted message.
        if (choice == 0/*ext*/ && !Environment.MEDIA_MOUNTED.equals(mountState)) {
            final int resId = Environment.MEDIA_MOUNTED_READ_ONLY.equals(mountState) ?
                    R.string.StrSDcardReadOnly : R.string.StrSDcardNotMounted;
            new AlertDialog.Builder(this)
                    .setMessage(resId)
                    .show();
        } else {
            // Destination and alternate are always the same two directories in opposite order.
            // Example: choice 1 gives getFilesDir as the destination and the external data dir as
            // the alternate.
            final String destPath = (choice == 0 ? TessDataFiles.getExternalDataDir(this) : getFilesDir().toString());
            final String altPath = (choice != 0 ? TessDataFiles.getExternalDataDir(this) : getFilesDir().toString());
            final String location = choice != 0 ? "ext" : "int";
            callback.onDownloadRequested(destPath, altPath, location);
        }
    }
}
