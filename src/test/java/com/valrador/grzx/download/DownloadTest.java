/*
 * Exercises the app's download paths against a local HTTP server started for each test: the notice
 * download through SystemUtils and CommonUtil, DownloadManager's cached downloads, ApkUpdater's
 * dialog download, and NotificationHelper's notifications and open modes. The server serves one
 * random 6000-byte array, honours a "Range: bytes=N-" start and pauses 700 ms halfway, so progress
 * can be seen between the halves. Each test pumps the main looper through await until an install
 * intent, a toast or a listener result appears, then checks saved bytes, notifications and
 * intents.
 */
package com.valrador.grzx.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.View;
import android.widget.*;
import com.sun.net.httpserver.HttpServer;
import com.valrador.grzx.*;
import com.valrador.grzx.bean.DownLoadFileDto;
import com.valrador.grzx.util.*;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(AppTestRunner.class)
public class DownloadTest {
    /**
     * Refilled with random bytes before each test, so a saved file equals it only when it came
     * from this run's server.
     */
    static final byte[] DATA = new byte[6000];
    static final String VIEW = Intent.ACTION_VIEW, APK = "application/vnd.android.package-archive";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's view of the notification manager; tests read posted notifications from it by
     * id.
     */
    final ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
    /**
     * Maps url to "ok:<path>" or "failed:<message>", written by recorder() callbacks, possibly off
     * the main thread.
     */
    final Map<String, String> results = new ConcurrentHashMap<>();
    /**
     * Runs the server's handlers, so one response sleeping 700 ms does not hold up other requests.
     */
    final ExecutorService pool = Executors.newCachedThreadPool();
    final Queue<String> requested = new ConcurrentLinkedQueue<>();
    HttpServer server;
    String base;

    // DATA from "Range: bytes=N-" on, half first, the rest 700 ms later; 404 for "missing"; "short" ends after the half
    @Before
    public void startServer() throws Exception {
        new Random().nextBytes(DATA);
        // Mounted storage is the default here; downloadWithoutStorageSaysNoSdCard switches it to
        // removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port; base is built from the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // All non-digits are stripped, so "bytes=1000-" gives from = 1000; with no header from
            // is 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The first write ends at the middle of DATA, or at from when the range starts past
            // it: from 1000 gives half 3000, from 4000 gives half 4000 and an empty first write.
            int half = Math.max(from, DATA.length / 2);
            String path = ex.getRequestURI().getPath();
            // Only ranged requests to a "short" path are cut, so a request without Range still
            // gets the whole body.
            boolean cut = path.contains("short") && range != null;
            requested.add(path);
            // A length of -1 sends the 404 with no body.
            if (path.contains("missing")) ex.sendResponseHeaders(404, -1);
            else try (OutputStream out = ex.getResponseBody()) {
                // Length 0 makes the body chunked, so the cut response can end early without a
                // declared length; otherwise the length is what remains after from, e.g. 5000 for
                // from 1000, with 206 for a ranged request.
                ex.sendResponseHeaders(range == null ? 200 : 206, cut ? 0 : DATA.length - from);
                out.write(DATA, from, half - from);
                // Flushing pushes the first half out before the pause, so the client can report
                // partial progress.
                out.flush();
                // The try-with-resources close ends the chunked body right after the first half.
                if (cut) return;
                // The pause is what lets the notification test catch a percentage strictly between
                // 0 and 100.
                Thread.sleep(700);
                out.write(DATA, half, DATA.length - half);
            } catch (Exception ignored) {
            }
            // Also reached after an ignored failure, such as a client hanging up or the interrupt
            // shutdownNow sends during the sleep.
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        pool.shutdownNow();
        // Resets DownloadManager's static state so the next test does not share this one's
        // manager.
        DownloadManager.cleanInstance();
        DownloadManager.gManager = null;
    }

    @Test
    public void noticeDownloadShowsProgressSavesServedFileAndStartsInstall() throws Exception {
        // The same checks run for both entry points: a.apk through SystemUtils.downloadApk, b.apk
        // through CommonUtil.updateDownLoad.
        for (String name : new String[] {"a.apk", "b.apk"}) {
            File saved = new File(new DownloadRequest(app).getSavePath(), name);
            Files.write(saved.toPath(), new byte[DATA.length + 100]); // longer file of an earlier download
            if (name.equals("a.apk")) SystemUtils.downloadApk(app, base + name, true);
            else CommonUtil.updateDownLoad(app, base + name, true);
            assertEquals("后台下载新版本", ShadowToast.getTextOfLatestToast());
            Set<String> shown = new HashSet<>();
            Intent[] install = new Intent[1];
            // Each pass inflates the current download notification and records its name and
            // percentage, until the install activity is started.
            await(() -> {
                Notification n = notes.getNotification(InterNotice.download_mode);
                View v = n == null ? null : n.contentView.apply(app, new FrameLayout(app));
                if (v != null) shown.add(text(v, R.id.DownLoadName) + " " + text(v, R.id.downloadnum));
                return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
            });
            // Requires the 0% start and at least one two-digit value from 10% to 99%, which the
            // halfway pause makes visible.
            assertTrue(shown.toString(), shown.contains("升級 0%") && shown.stream().anyMatch(s -> s.matches("升級 [1-9]\\d%")));
            assertNull(notes.getNotification(InterNotice.download_mode));
            assertEquals(VIEW + " " + saved + " null", desc(install[0]));
            assertEquals("com.android.packageinstaller.PackageInstallerActivity", install[0].getComponent().getClassName());
            // Equal bytes show the longer earlier file was replaced, not kept at its old length or
            // resumed from.
            assertArrayEquals(DATA, Files.readAllBytes(saved.toPath()));
        }
        // On a 404 there is only the failure toast, and the download notification is removed.
        SystemUtils.downloadApk(app, base + "missing.apk", true);
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(notes.getNotification(InterNotice.download_mode));
    }

    @Test
    public void downloadWithoutStorageSaysNoSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SystemUtils.downloadApk(app, base + "c.apk", false);
        CommonUtil.updateDownLoad(app, base + "c.apk", false);
        // Each entry point refuses on its own with one toast, and no notification is posted.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("没有SD卡！", ShadowToast.getTextOfLatestToast());
        assertNull(notes.getNotification(InterNotice.download_mode));
    }

    @Test
    public void managerDownloadsStoresInCacheAndFindsItAgain() throws Exception {
        DownLoadFileDto dto = new DownLoadFileDto(base + "d.apk", md5(DATA), DATA.length);
        DownloadManager m = DownloadManager.getInstance(app);
        m.downloadNewUrl(dto, recorder());
        m.downloadNewUrl(dto, recorder()); // already downloading: not fetched twice
        await(() -> results.containsKey(dto.url));
        assertEquals(2, Collections.frequency(requested, "/d.apk")); // size probe and the block
        String path = results.get(dto.url).replace("ok:", "");
        assertArrayEquals(DATA, Files.readAllBytes(new File(path).toPath()));
        // Looked up again by url and md5 without a size, the cached file is still found.
        assertEquals(path, m.getCacheFilePath(new DownLoadFileDto(dto.url, md5(DATA), null)));
    }

    @Test
    public void managerReportsMissingFileAndWrongMd5AsFailed() throws Exception {
        DownLoadFileDto wrongMd5 = new DownLoadFileDto(base + "e.apk", md5(new byte[1]), DATA.length);
        DownloadManager m = DownloadManager.getInstance(app);
        Files.write(new File(m.getCachePath(), "missing.apk").toPath(), new byte[1]); // no md5 to check it by
        // Three failures at once: a 404 despite a stale cache file, a full download with a
        // mismatched md5, and a chunked response ending after half.
        m.downloadNewUrls(new ArrayList<>(Arrays.asList(new DownLoadFileDto(base + "missing.apk", null, null), wrongMd5,
                new DownLoadFileDto(base + "short.apk", null, null))), recorder());
        await(() -> results.size() == 3);
        // TreeMap sorts by url, so the text is stable: e.apk, missing.apk, short.apk.
        assertEquals("{" + base + "e.apk=failed:下载失败, " + base + "missing.apk=failed:下载失败, " + base + "short.apk=failed:下载失败}",
                new TreeMap<>(results).toString());
        // A file that failed its md5 check is not offered from the cache.
        assertNull(m.getCacheFilePath(wrongMd5));
        results.clear();
        m.downloadNewUrl(wrongMd5, recorder()); // a failed download can be asked for again
        await(() -> results.containsKey(wrongMd5.url));
    }

    @Test
    public void apkUpdaterPromptDownloadsToSdcardAndStartsInstall() throws Exception {
        // The updater writes to this fixed path; deleting it first means the bytes checked below
        // come from this download.
        File apk = new File("/sdcard/updateApk/dk.apk");
        new File("/sdcard").mkdirs();
        apk.delete();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ApkUpdater(activity).show(base + "new.apk", false, "发现新版本");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(prompt.getWindow().getDecorView(), R.id.content_txt2));
        TextView download = prompt.findViewById(R.id.right_btn);
        assertEquals("立即下载升级", download.getText().toString());
        // Tapping download swaps the prompt for a progress dialog.
        download.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != prompt && progress.isShowing() && !prompt.isShowing());
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("100%", text(progress.getWindow().getDecorView(), R.id.downLoadNum));
        assertEquals(VIEW + " file:///sdcard/updateApk/dk.apk " + APK, desc(install[0]));
        assertArrayEquals(DATA, Files.readAllBytes(apk.toPath()));
        // Built with a url, the updater downloads at once; a 404 ends with the failure toast and
        // its latest dialog closed.
        new ApkUpdater(activity, base + "missing.apk", false);
        Dialog failed = ShadowDialog.getLatestDialog();
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isShowing());
    }

    @Test
    public void notificationHelperPostsAndOpensEachMode() {
        NotificationHelper helper = new NotificationHelper(app, "提醒");
        helper.showNotification("新消息", "报告已生成");
        Notification n = notes.getNotification(NotificationHelper.NOTIFICATION_ID);
        assertEquals("新消息 报告已生成", n.extras.get(Notification.EXTRA_TITLE) + " " + n.extras.get(Notification.EXTRA_TEXT));
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.download);
        helper.showCustomView(views);
        n = notes.getNotification(NotificationHelper.NOTIFICATION_ID);
        // The given RemoteViews instance itself becomes the content view of an ongoing
        // notification.
        assertSame(views, n.contentView);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        String[][] modes = { // path, intent started
            {"/x/a.apk", VIEW + " file:///x/a.apk " + APK},
            {"", Intent.ACTION_MAIN + " null vnd.android-dir/mms-sms"},
            {"http://h/v.mp4", VIEW + " http://h/v.mp4 video/mp4"},
            {"http://h/page", VIEW + " http://h/page null"}};
        // Mode indexes modes: 0 installs an apk by file uri, 1 with an empty path opens messaging,
        // 2 plays video, 3 opens a web page.
        for (int mode = 0; mode < 4; mode++) {
            helper.openByMode(app, modes[mode][0], mode);
            assertEquals(modes[mode][1], desc(shadowOf(app).getNextStartedActivity()));
        }
        assertNull(notes.getNotification(NotificationHelper.NOTIFICATION_ID));
        InterNotice notice = new InterNotice(app, "升級");
        // After startIntent in ie_mode, no download notification remains.
        notice.DownUpdate(views);
        notice.startIntent(app, "http://h/page", InterNotice.ie_mode);
        assertNull(notes.getNotification(InterNotice.download_mode));
    }

    /**
     * Records only the final outcome per url; start and progress are ignored.
     */
    DownloadListener recorder() {
        return new DownloadListener() {
            public void downloadStart(String url) {}
            public void downloadFinished(String url, String f) { results.put(url, "ok:" + f); }
            public void downloadFailed(String url, String e) { results.put(url, "failed:" + e); }
            public void onDownloadProgress(String url, int size, int allSize) {}
        };
    }

    /**
     * Action, data and MIME type in one string; a missing part prints as null.
     */
    static String desc(Intent i) {
        return i.getAction() + " " + i.getData() + " " + i.getType();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String md5(byte[] b) throws Exception {
        // %032x restores leading zeros that BigInteger drops, giving the 32-character lowercase
        // hex form.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            // Running one main-looper message at a time lets done see each state in between, such
            // as each notification update; sleeping when idle gives the server and download
            // threads time.
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask(); // one message at a time
        }
        assertTrue("timed out", ok);
    }
}
