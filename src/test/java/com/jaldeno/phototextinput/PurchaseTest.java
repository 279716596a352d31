/*
 * Robolectric tests that buy products through the StoreBilling purchase intent and check what the
 * app shows afterwards. Each test first clears the app's static state and extracts the bundled
 * tessdata. It then drives LanguageDataActivity or TitleActivity through lifecycle steps and idles
 * the main looper so posted work runs. Next it reads the started-for-result intent, sets the
 * store's owned state and delivers a result. The assertions cover the purchase state in
 * LanguageManager, the order and icons of the language list, and the title screen's ads.
 */
package com.jaldeno.phototextinput;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import store.billing.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // Runs after freshProcess, so every test starts from cleared static state with the
        // language data already copied out of the assets.
        AssetExtractor.extractAssets(RuntimeEnvironment.getApplication(), false,
                "ocrdata/tessdata", "tessdata");
    }

    /**
     * Opens the language screen and idles the main looper, so any work it posted has run before
     * the caller reads its adapter.
     */
    private static LanguageDataActivity languages() {
        LanguageDataActivity activity = LanguageDataTest.open();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The store's answer comes as Android delivers it: onActivityResult before onResume. */
    @Test
    public void buyingGermanThroughTheStore() {
        ActivityController<LanguageDataActivity> controller = Robolectric.buildActivity(LanguageDataActivity.class).setup();
        LanguageDataActivity activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // Two passes on the same activity: first the store cancels, then it sells. The second pass
        // shows that a purchase can be started again after a cancelled one.
        for (boolean owned : new boolean[] {false, true}) {
            AlertDialog dialog = LanguageDataTest.info(activity, "deu");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(StoreBilling.ACTION_PURCHASE, buy.intent.getAction());
            assertEquals("deu_ocr", buy.intent.getStringExtra("productId"));
            assertEquals(LanguageManager.PURCHASE_REQUEST, buy.requestCode);
            // The store screen covers this one, so the activity is paused and stopped, ownership
            // is set while it is away, and it is restarted before the result arrives.
            controller.pause().stop();
            StoreBilling.setOwned("deu_ocr", owned);
            controller.restart();
            // The result code follows the owned flag: RESULT_OK for a sale, RESULT_CANCELED
            // otherwise.
            shadowOf(activity).receiveResult(buy.intent, owned ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
            controller.resume();
            shadowOf(getMainLooper()).idle();
            // A cancelled German stays TOSELL with the buy icon and sorts after Other languages. A
            // bought one joins the languages in use and shows the download icon.
            assertEquals(owned ? PurchaseState.BOUGHT : PurchaseState.TOSELL, LanguageManager.getPurchaseState("deu_ocr"));
            assertEquals(owned ? "[Ad-Free Mode, Languages in use, English, German, Other languages]"
                    : "[Ad-Free Mode, Languages in use, English, Other languages, German]", LanguageDataTest.names(activity));
            assertEquals(owned ? R.drawable.s_download : R.drawable.s_buy, LanguageDataTest.icon(LanguageDataTest.row(activity, "deu")));
        }
    }

    @Test
    public void startPurchaseExtraBuysOnceTheStoreHasAnswered() {
        // The start_purchase extra names the product to buy as soon as the screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageDataActivity.class)
                .putExtra("start_purchase", "deu_ocr");
        // The lifecycle is built step by step without idling, so anything posted during create and
        // resume has not run yet.
        ActivityController<LanguageDataActivity> controller = Robolectric.buildActivity(LanguageDataActivity.class, intent)
                .create().start().postCreate(null).resume();
        // No purchase is started while the looper has not run; it starts only on the idle below.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult buy = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(StoreBilling.ACTION_PURCHASE, buy.intent.getAction());
        assertEquals("deu_ocr", buy.intent.getStringExtra("productId"));
        assertEquals(LanguageManager.PURCHASE_REQUEST, buy.requestCode);
        // A second pause and resume with idling starts no further purchase, so the extra is acted
        // on once.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void houseAdUntilAdFreeModeIsBought() {
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        TitleActivity title = controller.get();
        LinearLayout root = title.findViewById(R.id.layoutRoot);
        // Relies on layout order: the house ad is the last child of layoutRoot and the banner is
        // the one before it.
        ImageView houseAd = (ImageView) root.getChildAt(root.getChildCount() - 1);
        View banner = root.getChildAt(root.getChildCount() - 2);
        assertEquals(R.drawable.jaldeno_ad, shadowOf(houseAd.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, houseAd.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        // Clicking the house ad opens the language screen.
        houseAd.performClick();
        Intent settings = shadowOf(title).getNextStartedActivity();
        assertEquals(LanguageDataActivity.class.getName(), settings.getComponent().getClassName());

        LanguageDataActivity languages = Robolectric.buildActivity(LanguageDataActivity.class, settings).setup().get();
        shadowOf(getMainLooper()).idle();
        // The ad-free dialog's positive button buys the product eng_ocr.
        LanguageDataTest.adFreeInfo(languages).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult buy = shadowOf(languages).getNextStartedActivityForResult();
        assertEquals("eng_ocr", buy.intent.getStringExtra("productId"));
        StoreBilling.setOwned("eng_ocr", true);
        shadowOf(languages).receiveResult(buy.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        // The title screen is paused and resumed after the sale; after that the banner is detached
        // and the house ad hidden.
        controller.pause().resume();
        assertNull(banner.getParent());
        assertEquals(View.GONE, houseAd.getVisibility());
        // A freshly opened language screen lists no item of kind 1 once ad-free mode is owned.
        for (Object item : languages().adapter.items)
            assertNotEquals(1, ((LanguageInfo) item).kind);
    }
}
