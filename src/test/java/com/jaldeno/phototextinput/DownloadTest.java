/*
 * Robolectric tests that drive DownloadActivity through its buttons against an HttpServer on a
 * loopback port, published as the ocrdata.url system property. The server answers from the served
 * map, records each path and Range header in requests, honors Range with a 206 except under /full,
 * and under /slow holds back everything after the first 64 KiB until slowRelease opens. Each test
 * starts an activity from an intent, waits with idle until no download or verify task remains, and
 * then checks files on disk, the unfinished marker, the status texts and the latest dialog.
 */
package com.jaldeno.phototextinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldeno.customandroid.FileChecksum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The download screen against a loopback server: download, continue, repair, copy, clean, errors.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Real German data read from the host's Tesseract install; the German test fails without this
     * file.
     */
    static final File DEU = new File("/usr/share/tesseract-ocr/5/tessdata/deu.traineddata");

    HttpServer server;
    /**
     * A cached pool, so a /slow request blocked on the latch does not hold up other requests.
     */
    final ExecutorService executor = Executors.newCachedThreadPool();
    String base;
    /**
     * Concurrent, since handlers read it on pool threads while a test changes it, e.g. with
     * served.clear().
     */
    final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /** Each request's path and Range header. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** The slow file sends its first block, then waits for this latch. */
    final CountDownLatch slowRelease = new CountDownLatch(1);
    /**
     * Target folder t under the app's files folder, which ownIntent passes as the path.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ocrdata.url", base);
        // Served at the path the German download requests, so launcherIntent's download is
        // answered with the real file.
        served.put("/tessdata/deu.traineddata", Files.readAllBytes(DEU.toPath()));
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t");
        // Reports ample free space for the root, so the space check passes unless a test registers
        // smaller stats for dir.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        // Opens the latch first, so a handler still waiting in a /slow body can finish before the
        // server stops.
        slowRelease.countDown();
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("ocrdata.url");
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Recorded as the path, plus a space and the header when one was sent, e.g. /p.dat
        // bytes=30000-.
        requests.add(exchange.getRequestURI().getPath() + (range == null ? "" : " " + range));
        byte[] body = served.get(exchange.getRequestURI().getPath());
        // Unknown paths get 404 with no body, which the download reports as an HTTP error.
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Files under /full ignore the Range header.
        int from = range == null || exchange.getRequestURI().getPath().startsWith("/full") ? 0
                : Integer.parseInt(range.replaceAll("\\D", ""));
        // The offset is the header's digits: bytes=30000- gives 30000. Offset 0 answers 200 with
        // the whole body, any other 206 with body.length - from bytes.
        exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            // Slow files send their first 65536 bytes, flush, and wait up to 30 seconds for
            // slowRelease; from is then 65536, so the rest follows that first block.
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                out.write(body, 0, 65536);
                out.flush();
                slowRelease.await(30, TimeUnit.SECONDS);
                from = 65536;
            }
            out.write(body, from, body.length - from);
        } catch (InterruptedException e) {
            throw new java.io.IOException(e);
        }
    }

    /** The intent the languages screen builds for German in internal memory. */
    private static Intent launcherIntent() {
        // Starts the download through the real languages screen with target 1 and captures the
        // intent it would launch, without running that activity.
        LanguageDataActivity languages = Robolectric.buildActivity(LanguageDataActivity.class).setup().get();
        languages.startDownloadTo(1, new DownloadLauncher(languages, languages.languageLoader.getLanguage("deu")));
        return shadowOf(languages).getNextStartedActivity();
    }

    /** DownloadActivity over this test's own small file in dir. */
    private Intent ownIntent(String name, byte[] content) throws Exception {
        // The file is served at a slash plus its name, so a name may hold a folder such as slow/
        // or full/.
        served.put("/" + name, content);
        // Sizes and checksums each hold one value matching the single file, and the MD5 comes from
        // the same bytes, so a complete correct download verifies.
        return new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("url", base).putExtra("path", dir + "/").putExtra("files", name)
                .putExtra("sizes", "" + content.length).putExtra("lang", "Test")
                .putExtra("checksums", FileChecksum.toHex(java.security.MessageDigest.getInstance("MD5").digest(content)))
                .putExtra("lng_code3", "tst");
    }

    private static DownloadActivity start(Intent intent) throws InterruptedException {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        idle(activity);
        return activity;
    }

    private static void idle(DownloadActivity activity) throws InterruptedException {
        // Polls until both task fields are null, that is until the download and any verify that
        // follows it have ended.
        TestSupport.waitUntil(() -> activity.downloadTask == null && activity.verifyTask == null);
    }

    private static void click(DownloadActivity activity, int button) throws InterruptedException {
        // Asserts the button is shown before clicking, so a test fails when the screen offers a
        // different set of actions.
        assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
        activity.findViewById(button).performClick();
        idle(activity);
    }

    private static void confirm(DownloadActivity activity) throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(activity);
    }

    private static String latestMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(DownloadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A varying pattern rather than zeros, so a zero-filled file of the same length differs from
     * the good content.
     */
    private static byte[] content(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++)
            b[i] = (byte) (i * 7 + i / 251);
        return b;
    }

    @Test
    public void downloadsGermanAndPanelOffersIt() throws Exception {
        Intent intent = launcherIntent();
        DownloadActivity activity = start(intent);
        assertEquals("1 MiB to download.", text(activity, R.id.status_text));

        click(activity, R.id.BtnDownload);
        assertEquals(activity.getString(R.string.MsgDownloadSucceed), latestMessage());
        File file = new File(activity.getFilesDir(), "tessdata/deu.traineddata");
        assertArrayEquals(Files.readAllBytes(DEU.toPath()), Files.readAllBytes(file.toPath()));
        // A finished download followed by a successful verify leaves no unfinished marker.
        assertFalse(TessDataFiles.hasUnfinished(activity.getFilesDir(), "deu"));
        assertEquals("1 MiB installed.", text(activity, R.id.status_text));
        assertEquals("100.0%", text(activity, R.id.status_text2));

        // The input method's language chooser must now list deu, so installed data reaches the
        // keyboard.
        PhotoTextInputMethod ime = Robolectric.setupService(PhotoTextInputMethod.class);
        ime.onCreateInputView();
        assertTrue(Arrays.asList(((PhotoTextController) ime.controller).languageChooser.languages).contains("deu"));
    }

    @Test
    public void repairsCorruptFileAndContinuesPartialOne() throws Exception {
        byte[] good = content(100000);
        File corrupt = new File(dir, "c.dat");
        dir.mkdirs();
        // Zero-filled file of the right length: the size matches but the MD5 does not, which the
        // screen reports as corrupt.
        Files.write(corrupt.toPath(), new byte[good.length]);
        DownloadActivity activity = start(ownIntent("c.dat", good));
        assertEquals(activity.getString(R.string.downloadStatusCorrupt), text(activity, R.id.status_text));
        // The repair asks for confirmation and then refetches the whole file, with no Range
        // header, as the requests check below shows.
        click(activity, R.id.BtnDownloadCleanIfCorrupt);
        confirm(activity);
        assertArrayEquals(good, Files.readAllBytes(corrupt.toPath()));
        assertFalse(TessDataFiles.hasUnfinished(dir, "tst"));

        File partial = new File(dir, "p.dat");
        // The first 30000 bytes of the good content, so continuing must send bytes=30000-.
        Files.write(partial.toPath(), Arrays.copyOf(good, 30000));
        activity = start(ownIntent("p.dat", good));
        assertEquals(activity.getString(R.string.downloadStatusIncomplete), text(activity, R.id.status_text));
        click(activity, R.id.BtnDownloadContinue);
        // The repair fetched c.dat whole, while the continue fetched p.dat from byte 30000.
        assertEquals(Arrays.asList("/c.dat", "/p.dat bytes=30000-"), requests);
        assertArrayEquals(good, Files.readAllBytes(partial.toPath()));
        assertFalse(TessDataFiles.hasUnfinished(dir, "tst"));

        // Under /full the server ignores Range and answers 200, so the download must truncate and
        // rewrite from zero rather than append.
        File restarted = new File(dir, "full/r.dat");
        restarted.getParentFile().mkdirs();
        Files.write(restarted.toPath(), new byte[30000]);
        activity = start(ownIntent("full/r.dat", good));
        click(activity, R.id.BtnDownloadContinue);
        // The request still carried the Range header; the correct full content afterwards shows
        // the 200 reply overwrote the file instead of being appended.
        assertEquals("/full/r.dat bytes=30000-", requests.get(2));
        assertArrayEquals(good, Files.readAllBytes(restarted.toPath()));
    }

    @Test
    public void copiesFromOtherStorageDownloadsAgainAndCleans() throws Exception {
        byte[] good = content(50000);
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other");
        other.mkdirs();
        Files.write(new File(other, "k.dat").toPath(), good);
        // An alternate folder of type ext makes the screen offer copying from it.
        DownloadActivity activity = start(ownIntent("k.dat", good)
                .putExtra("altPath", other + "/").putExtra("altPathType", "ext"));
        click(activity, R.id.BtnDownloadCopyFromExt);
        File copy = new File(dir, "k.dat");
        assertArrayEquals(good, Files.readAllBytes(copy.toPath()));
        assertFalse(TessDataFiles.hasUnfinished(dir, "tst"));
        // Copying reads only the other folder, so the server receives no request.
        assertTrue(requests.isEmpty());

        click(activity, R.id.BtnDownloadAgain);
        confirm(activity);
        assertEquals(activity.getString(R.string.MsgDownloadSucceed), latestMessage());
        // Download again deletes the file and refetches it with one request that has no Range
        // header.
        assertEquals(Arrays.asList("/k.dat"), requests);
        assertArrayEquals(good, Files.readAllBytes(copy.toPath()));

        click(activity, R.id.BtnDownloadClean);
        confirm(activity);
        // After clean the file is gone and the screen offers a plain download again.
        assertFalse(copy.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BtnDownload).getVisibility());
    }

    @Test
    public void closesWithoutChecksumsForEachFileAndCountsBadSizeAsOneKiB() throws Exception {
        Intent intent = ownIntent("b.dat", content(1000));
        // Without checksums the activity finishes at once.
        intent.removeExtra("checksums");
        assertTrue(start(intent).isFinishing());
        // Two files with a single checksum also finish the activity, since each file needs its own
        // checksum.
        assertTrue(start(ownIntent("b.dat", content(1000)).putExtra("files", "a.dat b.dat")
                .putExtra("sizes", "1000 1000")).isFinishing());

        // An unparsable size such as 1k does not close the screen; the file is counted as 1024
        // bytes.
        DownloadActivity activity = start(ownIntent("b.dat", content(1000)).putExtra("sizes", "1k"));
        assertFalse(activity.isFinishing());
        assertEquals(1024, activity.sizeByFile.get("b.dat"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BtnDownload).getVisibility());
    }

    @Test
    public void reportsServerErrorLowSpaceBadFolderAndCancel() throws Exception {
        DownloadActivity activity = start(ownIntent("e.dat", content(1000)));
        // Emptying served makes the server answer 404, and the IOException text appears in the
        // error dialog.
        served.clear();
        click(activity, R.id.BtnDownload);
        assertEquals(activity.getString(R.string.StrDownloadError,
                "java.io.IOException: HTTP 404 Not Found for e.dat"), latestMessage());

        // Small stats for dir make the free-space check fail; they are removed right after, so
        // later starts see the root's stats again.
        ShadowStatFs.registerStats(dir + "/", 1000, 0, 0);
        activity = start(ownIntent("e.dat", content(1000)));
        assertEquals(activity.getString(R.string.StrNotEnoughDiskSpace), text(activity, R.id.status_text2));
        ShadowStatFs.unregisterStats(dir + "/");

        // A regular file used as the target folder makes the screen show the path error, and
        // confirming it finishes the activity.
        File plain = new File(dir, "plain");
        Files.write(plain.toPath(), new byte[1]);
        activity = start(ownIntent("e.dat", content(1000)).putExtra("path", plain + "/"));
        assertEquals(activity.getString(R.string.StrTargetPathError), latestMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(activity::isFinishing);

        // 300000 bytes is well over the one 64 KiB block the slow handler sends before it waits.
        byte[] big = content(300000);
        activity = start(ownIntent("slow/s.dat", big));
        activity.findViewById(R.id.BtnDownload).performClick();
        File file = new File(dir, "slow/s.dat");
        // Waits until the first block is on disk, so the cancel hits a download that is running.
        TestSupport.waitUntil(() -> file.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BtnCancel).getVisibility());
        activity.findViewById(R.id.BtnCancel).performClick();
        // Released after the cancel, so the blocked read returns and the loop's isCancelled check
        // ends the fetch.
        slowRelease.countDown();
        idle(activity);
        assertEquals(activity.getString(R.string.MsgDownloadCancelled), latestMessage());
        // The partial file stays and the marker remains, so the status reads incomplete and the
        // download can be continued.
        assertTrue(file.length() < big.length);
        assertTrue(TessDataFiles.hasUnfinished(dir, "tst"));
        assertEquals(activity.getString(R.string.downloadStatusIncomplete), text(activity, R.id.status_text));
    }
}
