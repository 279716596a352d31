/*
 * Checks the languages activity. It covers the order of adapter rows under their headers, each
 * language row's code, names and status icon, and info dialogs whose message and Buy button follow
 * the store's purchase state. It also covers the Intent that a chosen download target sends to
 * DownloadActivity. setUp extracts the bundled English data into tessdata, so English is listed as
 * in use. The helpers build rows through the adapter's getView and click status icons, then read
 * the newest AlertDialog. Ownership is set through StoreBilling.setOwned, and a newly opened
 * activity reads it.
 */
package com.jaldeno.phototextinput;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import store.billing.StoreBilling;

/**
 * The languages screen: groups, names, status icons, info dialogs and the download target.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageDataTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // The bundled English data, installed as the start screen does.
        AssetExtractor.extractAssets(RuntimeEnvironment.getApplication(), false, "ocrdata/tessdata", "tessdata");
    }

    static LanguageDataActivity open() {
        // setup runs the full create, start, resume and visible sequence, which is where the
        // store's answer arrives.
        return Robolectric.buildActivity(LanguageDataActivity.class).setup().get();
    }

    /** The row view of the language with this code (kind 0). */
    static View row(LanguageDataActivity activity, String code) {
        // Scans every adapter item; kind 0 marks a language row, so headers and the ad-free row
        // are skipped.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            LanguageInfo info = (LanguageInfo) activity.adapter.items.get(i);
            if (info.kind == 0 && code.equals(info.code))
                return activity.adapter.getView(i, null, activity.getListView());
        }
        // Failing here means the language is missing from the list altogether.
        throw new AssertionError("no row for " + code);
    }

    /**
     * Headers are included, so a single string comparison checks both the grouping and the order.
     */
    static String names(LanguageDataActivity activity) {
        String[] names = new String[activity.adapter.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = text(activity.adapter.getView(i, null, activity.getListView()), R.id.englishName);
        return java.util.Arrays.toString(names);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Icons are compared by the resource id Robolectric records when it loads a drawable.
        return shadowOf(((ImageView) row.findViewById(R.id.i_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsBundledEnglishInUseAndGermanUnderOther() {
        LanguageDataActivity activity = open();
        // Idles the main looper so posted updates reach the list before it is read.
        shadowOf(getMainLooper()).idle();
        // The ad-free row comes first, then "Languages in use" holding English, then "Other
        // languages" holding German.
        assertEquals("[Ad-Free Mode, Languages in use, English, Other languages, German]", names(activity));

        View eng = row(activity, "eng");
        assertEquals("English", text(eng, R.id.autonymousName));
        // English from the bundled data shows s_bought, while German, unowned and not installed,
        // shows s_buy.
        assertEquals(R.drawable.s_bought, icon(eng));
        View deu = row(activity, "deu");
        assertEquals("deu", text(deu, R.id.code));
        assertEquals("Deutsch", text(deu, R.id.autonymousName));
        assertEquals(R.drawable.s_buy, icon(deu));
    }

    static AlertDialog info(LanguageDataActivity activity, String code) {
        // Clicking the status icon opens the info dialog, which is taken to be the newest
        // AlertDialog.
        row(activity, code).findViewById(R.id.i_status).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static AlertDialog adFreeInfo(LanguageDataActivity activity) {
        // The first item must be the ad-free row, kind 1, before its icon is clicked.
        assertEquals(1, ((LanguageInfo) activity.adapter.items.get(0)).kind);
        activity.adapter.getView(0, null, activity.getListView()).findViewById(R.id.i_status).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertInfo(AlertDialog dialog, int message, boolean withBuy) {
        assertEquals(dialog.getContext().getString(message), shadowOf(dialog).getMessage().toString());
        // The positive button stays in the dialog but is GONE unless a purchase is offered; when
        // shown, its label must be "Buy".
        assertEquals(withBuy ? View.VISIBLE : View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        if (withBuy)
            assertEquals("Buy", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void infoDialogsFollowPurchaseState() {
        // Only create has run, so the store has not answered yet: German shows s_noinfo, and both
        // dialogs show the unknown text with no Buy button.
        ActivityController<LanguageDataActivity> created = Robolectric.buildActivity(LanguageDataActivity.class).create();
        LanguageDataActivity activity = created.get();
        assertEquals(R.drawable.s_noinfo, icon(row(activity, "deu")));
        assertInfo(info(activity, "deu"), R.string.info_unknown, false);
        assertInfo(adFreeInfo(activity), R.string.info_adfree_unknown, false);

        // Moving on to start, resume and visible brings the store's answer, so both dialogs now
        // offer Buy.
        created.start().resume().visible(); // the store's answer arrives
        assertInfo(info(activity, "deu"), R.string.info_tosell, true);
        assertInfo(adFreeInfo(activity), R.string.info_adfree_tosell, true);

        // Owning both products and opening a new activity moves German into "Languages in use".
        // Its icon becomes s_download, and both dialogs report bought with no Buy button.
        StoreBilling.setOwned("deu_ocr", true);
        StoreBilling.setOwned("eng_ocr", true);
        activity = open();
        shadowOf(getMainLooper()).idle();
        assertEquals("[Ad-Free Mode, Languages in use, English, German, Other languages]", names(activity));
        assertEquals(R.drawable.s_download, icon(row(activity, "deu")));
        assertInfo(info(activity, "deu"), R.string.info_bought, false);
        assertInfo(adFreeInfo(activity), R.string.info_adfree_bought, false);
    }

    /** Picks a target from the row's Get button, or from the info dialog's download button. */
    private static Intent pickTarget(LanguageDataActivity activity, int choice, boolean viaInfo) {
        if (viaInfo) {
            // On this path, German's info dialog offers the neutral "Download data" button, and
            // the main looper is idled after the click so the target dialog appears.
            Button download = info(activity, "deu").getButton(AlertDialog.BUTTON_NEUTRAL);
            assertEquals("Download data", download.getText().toString());
            download.performClick();
            shadowOf(getMainLooper()).idle();
        } else {
            ((ViewGroup) row(activity, "deu")).getChildAt(3).performClick(); // the Get button
        }
        AlertDialog target = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicking an item in the target list starts the download activity, which is read back as
        // the next started Intent; it is null when nothing started.
        shadowOf(target).clickOnItem(choice);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickingTargetOpensDownloadWithLanguageData() {
        LanguageDataActivity activity = open();
        shadowOf(getMainLooper()).idle();

        // Item 1 picks internal storage: path is the files dir with a trailing slash, and the
        // external data dir becomes altPath with type "ext".
        Intent internal = pickTarget(activity, 1, false);
        assertEquals(DownloadActivity.class.getName(), internal.getComponent().getClassName());
        assertEquals(activity.getFilesDir() + "/", internal.getStringExtra("path"));
        assertEquals("tessdata/deu.traineddata", internal.getStringExtra("files"));
        // Sizes and checksums are compared as the exact strings the extras carry.
        assertEquals("1525436", internal.getStringExtra("sizes"));
        assertEquals("eba405bc50826bf160000834c836ad64", internal.getStringExtra("checksums"));
        assertEquals("deu", internal.getStringExtra("lng_code3"));
        // lang joins the English name and the native name with a space.
        assertEquals("German Deutsch", internal.getStringExtra("lang"));
        assertEquals(TessDataFiles.getExternalDataDir(activity) + "/", internal.getStringExtra("altPath"));
        assertEquals("ext", internal.getStringExtra("altPathType"));

        // With external storage mounted, item 0 picks it: path and altPath swap places, and
        // altPathType becomes "int".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent external = pickTarget(activity, 0, false);
        assertEquals(TessDataFiles.getExternalDataDir(activity) + "/", external.getStringExtra("path"));
        assertEquals(activity.getFilesDir() + "/", external.getStringExtra("altPath"));
        assertEquals("int", external.getStringExtra("altPathType"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // When the storage is unmounted, picking external through the info dialog starts nothing
        // and shows the not-mounted message instead.
        assertEquals(null, pickTarget(activity, 0, true));
        assertEquals(activity.getString(R.string.StrSDcardNotMounted),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
