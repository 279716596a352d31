package com.jaldeno.phototextinput;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import store.billing.StoreBilling;

/**
 * Test helpers: a fresh process for the app's static state, and waiting on background tasks.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Clears what a new process would not have: the panel's singleton, the flag preferences, the
     * purchase states, the owned products, the OCR engine and the camera's photo (Robolectric
     * calls no resetter of a shadow named only in @Config).
     */
    static void freshProcess() throws Exception {
        field(PhotoTextController.class, "sInstance").set(null, null);
        field(FlagPrefs.class, "instance").set(null, null);
        ((Map<?, ?>) field(LanguageManager.class, "states").get(null)).clear();
        LanguageManager.setObserver(null);
        ((Collection<?>) field(StoreBilling.class, "owned").get(null)).clear();
        OcrService.engine = new OcrEngine();
        PhotoCameraShadow.resetPhoto();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Runs the main looper until the condition holds, for at most 60 s.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
