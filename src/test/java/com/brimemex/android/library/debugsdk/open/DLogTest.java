/*
 * Robolectric tests that init DLog and check three things: the log files it writes, the requests
 * the debug log server receives and the files that server stores. Before each test, reflection
 * clears DLog's and LogManager's static fields so the test behaves like a new process. Each test
 * sets the server's settings before init, because the init answer carries them. Manual reports go
 * through report(), which retries while the previous task is still finishing. initApp waits for
 * the header line that init writes. logText, stored, file and group build the inputs and read the
 * outputs that the assertions compare.
 */
package com.brimemex.android.library.debugsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.brimemex.android.common.utils.UnifyUtil;
import com.brimemex.android.library.debugsdk.api.ApiClient;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.protocol.CLogProtocol;
import com.brimemex.android.library.debugsdk.queue.LogManager;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.brimemex.stubs.LogServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** DLog inited from the manifest (as MainSDKService does) against the log server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DLogTest {
    /**
     * The app ID expected on log lines and on init requests; init_app takes no ID, and the
     * init_sdk test expects this ID on the init request even when the SDK joins with another ID.
     */
    private static final String APP = "10001";
    private Application app;
    private LogServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server and its settings can carry over between tests, so it is reset before each
        // test sets its own values and counts its requests.
        server = StartServers.debugLog();
        server.reset();
        // A fresh launch that began a minute ago: DLog's process-wide state of earlier tests goes.
        set(DLog.class, "sDLogControlCenter", null);
        ((List<?>) get(DLog.class, "sInitIDList")).clear();
        set(LogManager.class, "sInstance", null);
        // The device fields are static as well, so a context or start time from an earlier test
        // would otherwise remain.
        DebugSdkState.DeviceFields.applicationContext = null;
        // The start time is in seconds, so milliseconds are divided by 1000 before a minute is
        // taken off.
        DebugSdkState.DeviceFields.startTime = System.currentTimeMillis() / 1000 - 60;
        // Robolectric's StatFs reports no space for a path until stats are registered; 100,000
        // blocks of each kind let a free-space check on the external files directory see room.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 100_000, 100_000);
    }

    @Test
    public void initAppWritesTheLinesAtTheServersLevel() throws Exception {
        // At write level 3 the info line must be missing and the warn line present with 3 in its
        // second tab field, so the level that filters writes is the one the server sent.
        server.settings.logWriteLevel = 3;
        initApp(null);
        DLog.i(APP, "ui", "info line");
        DLog.w(APP, "net", "warn line");
        assertFalse(logText().contains("info line"));
        assertTrue(logText().contains("\t3\tmain\t" + APP + "\tnet\t"));
        // Log files sit under the external files directory, in com.platform.debugsdk, then the app
        // ID, then Log.
        assertTrue(DLog.getAllFilesInfo().get(0).getPath().contains("/com.platform.debugsdk/" + APP + "/Log/"));
        JsonObject init = server.requests(ApiClient.PATH_INIT).get(0);
        // The device ID sent with init must be the one DLog keeps in DebugSdkState.
        assertEquals(DebugSdkState.DeviceFields.deviceId, init.get("deviceId").getAsString());
    }

    @Test
    public void initUploadsTheNewestEarlierGroupOnlyAndDeletesIt() throws Exception {
        server.settings.logFileUploadType = 1;
        // Today's folder, named with the same day pattern DLog uses; a group directory is named by
        // its start time in milliseconds, a dash, then its group ID.
        File day = new File(app.getExternalFilesDir(null), "com.platform.debugsdk/" + APP + "/Log/"
                + CommonUtils.formatNow(CommonUtils.DAY_PATTERN));
        long now = System.currentTimeMillis();
        // Two hours before now.
        File older = group(day, (now - 7200_000) + "-aaaa");
        // One hour before now, so this group is the newest earlier one and is the only one
        // expected to be uploaded.
        File newer = group(day, (now - 3600_000) + "-bbbb");
        initApp(null);
        // The uploaded group is deleted after its report, so its disappearance marks the end of
        // the upload.
        Unity.await(() -> !newer.exists());
        JsonObject report = server.requests(ApiClient.PATH_REPORT_LOG).get(0);
        // The group ID is the part of the directory name after the dash.
        assertEquals("bbbb", report.get("groupId").getAsString());
        // The group's file holds a header at level 1 and one line at level 4, and the report
        // counts one error.
        assertEquals(1, report.get("errorCount").getAsInt());
        assertTrue(new String(server.files().get(report.get("logFileUrl").getAsString()), StandardCharsets.UTF_8).endsWith("\tcrash\n"));
        // The older group is neither uploaded nor deleted, and only one report request reaches the
        // server.
        assertTrue(older.exists());
        assertEquals(1, server.requests(ApiClient.PATH_REPORT_LOG).size());
    }

    @Test
    public void initSdkJoinsTheAppsInitAndUploadsItsExtraFile() throws Exception {
        // With no app init yet, init_sdk with the app's own ID and this key throws instead of
        // starting anything.
        assertThrows(IllegalArgumentException.class, () -> DLog.init_sdk(app, APP, "k", "2.0", DLogConfig.NetType.NET_OVERSEA, null));
        // The server must know the SDK's ID and key for init_sdk to be accepted.
        server.addApp("1234567890", "pluginKey");
        File extra = file("plugin/state.txt", "plugin state");
        DLog.init_sdk(app, "1234567890", "pluginKey", "2.0", DLogConfig.NetType.NET_OVERSEA, extra.getPath());
        Unity.await(() -> !server.requests(ApiClient.PATH_REPORT_EXTRA).isEmpty());
        // The init request carries the app's ID, not the SDK's, so init_sdk runs the app's init
        // first.
        assertEquals(APP, server.requests(ApiClient.PATH_INIT).get(0).get("appId").getAsString());
        JsonObject report = server.requests(ApiClient.PATH_REPORT_EXTRA).get(0);
        // The extra-file report names the SDK's ID as its source, and the stored file holds the
        // extra file's text.
        assertEquals(1234567890L, report.get("sourceId").getAsLong());
        assertEquals("plugin state", new String(server.files().get(report.get("extraFileUrl").getAsString()), StandardCharsets.UTF_8));
    }

    @Test
    public void reportExtraFilesUploadsAndNamesTheMissingFile() throws Exception {
        // Paths from the server are relative to the external files directory; this one is created,
        // and the test adds a second, missing file.
        server.settings.paths.add("save/slot1.txt");
        file("save/slot1.txt", "slot one");
        initApp(null);
        File missing = new File(app.getExternalFilesDir(null), "nothing.txt");
        Result result = report(Collections.singletonList(missing.getPath()));
        assertEquals(DLogResultCode.RESULT_SUCCESS, (int) result.code);
        // The task ID is the current group ID with a counter; this is the first manual report of
        // the group.
        assertEquals(UnifyUtil.getGroupID() + "_1", result.taskId);
        // The missing file does not fail the task: the code is success, and errJson lists the
        // file's name with the no-exist code.
        assertTrue(result.errJson.contains("\"errorCode\":" + DLogResultCode.RESULT_ERROR_FILE_NO_EXIST));
        assertTrue(result.errJson.contains(missing.getName()));
        // Three progress calls, 0, 0.5 and 1, come for a task that names two files.
        assertEquals(Arrays.asList(0f, 0.5f, 1f), result.progress);
        // Only the existing file reaches the server's store.
        assertEquals(Collections.singletonList("slot one"), stored());
        assertEquals(2, server.requests(ApiClient.PATH_MANUAL_REPORT).size());
    }

    @Test
    public void reportExtraFilesRefusesBeforeInitOverTheSizeLimitAndTooSoon() throws Exception {
        // Before any init the refusal comes back inside the call itself, because the code is read
        // with no wait.
        Result early = new Result();
        DLog.reportExtraFiles(Collections.singletonList("x"), null, early);
        assertEquals(DLogResultCode.RESULT_ERROR_NO_INIT, (int) early.code);

        // A size limit of 0 makes any file with content too large, and nothing is uploaded.
        server.settings.totalFileSize = 0;
        initApp(null);
        List<String> paths = Collections.singletonList(file("big.txt", "over zero MiB").getPath());
        assertEquals(DLogResultCode.RESULT_ERROR_SIZE_OVER_LIMIT, (int) report(paths).code);
        assertTrue(server.files().isEmpty());

        // With the limit raised, a resubmit interval of 3600 makes the same report fail on the
        // interval instead.
        server.settings.totalFileSize = 50;
        server.settings.resubmitInterval = 3600;
        assertEquals(DLogResultCode.RESULT_ERROR_INTERVAL_SHORT, (int) report(paths).code);
    }

    @Test
    public void reportExtraFilesSkipsTheServersPathsWithoutExternalStorage() throws Exception {
        server.settings.paths.add("save/slot1.txt");
        initApp(null);
        File own = file("own.txt", "own file");
        // Without an external files directory, the server's relative paths cannot be resolved, but
        // the absolute path given by the test still uploads.
        DebugSdkState.DeviceFields.context = new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        // The context is static, so it is restored in finally even if the assertion fails.
        try {
            assertEquals(DLogResultCode.RESULT_SUCCESS, (int) report(Collections.singletonList(own.getPath())).code);
        } finally {
            DebugSdkState.DeviceFields.context = app;
        }
        assertEquals(Collections.singletonList("own file"), stored());
    }

    @Test
    public void userExceptionsGoInTimedBatchesWithUserAndRole() throws Exception {
        // A short upload interval, so the batch timer sends the queued exceptions while the test
        // waits.
        server.settings.userExceptionRealUploadTimeInterval = 1;
        initApp(null);
        // User and role are set before the exceptions, and every record sent must carry both.
        DLog.setUserID("user-7");
        DLog.setRoleID("role-3");
        // The priority Middle appears as 11 in the sent JSON.
        DLog.userException(DLog.UserExceptionCategory.CSharp, "NullReference", "boom", Arrays.asList("at Game.Update()"),
                DLog.UserExceptionPriority.Middle);
        // A caught exception is reported by its root cause: the cause's class name as name and its
        // message as reason.
        DLog.postCatchException(new RuntimeException("outer", new IllegalStateException("root cause")));
        // The root cause here has no message, so the reason is taken from the outer exception: no
        // root message.
        DLog.postCatchException(new RuntimeException("no root message", new ArithmeticException()));
        List<JsonObject> sent = new ArrayList<>();
        // The records may arrive spread over several requests, so each poll rebuilds the list from
        // every request so far and waits until all three are there.
        Unity.await(() -> {
            sent.clear();
            for (JsonObject request : server.requests(ApiClient.PATH_USER_EXCEPTION)) {
                // userException is a JSON string that holds an array, so it is parsed a second
                // time.
                for (JsonElement e : JsonParser.parseString(request.get("userException").getAsString()).getAsJsonArray()) {
                    sent.add(e.getAsJsonObject());
                }
            }
            return sent.size() == 3;
        });
        assertEquals("NullReference", sent.get(0).get("name").getAsString());
        assertEquals(11, sent.get(0).get("priority").getAsInt());
        assertEquals("java.lang.IllegalStateException", sent.get(1).get("name").getAsString());
        assertEquals("root cause", sent.get(1).get("reason").getAsString());
        assertEquals("no root message", sent.get(2).get("reason").getAsString());
        for (JsonObject e : sent) {
            assertEquals("user-7", e.get("userId").getAsString());
            assertEquals("role-3", e.get("roleId").getAsString());
        }
    }

    /** What a manual report's callback was told. */
    private static class Result implements IDLogCallback {
        /**
         * DLog may call back on another thread while the test thread polls, so the list is
         * copy-on-write and the fields are volatile.
         */
        final List<Float> progress = new CopyOnWriteArrayList<>();
        volatile Integer code;
        volatile String errJson;
        volatile String taskId;

        @Override
        public void onFinish(int code, String errJson, String taskId) {
            // code is written last: once report() sees a code, errJson and taskId are already
            // visible to it.
            this.errJson = errJson;
            this.taskId = taskId;
            this.code = code;
        }

        @Override
        public void onProgress(float progress) {
            this.progress.add(progress);
        }
    }

    /** Reports again while the last report is still finishing (-4: its flag clears after onFinish). */
    private Result report(List<String> paths) throws InterruptedException {
        // A one-element array lets the lambda replace the Result when it retries.
        Result[] last = new Result[1];
        Unity.await(() -> {
            // A new report starts only on the first poll or after the last one was refused as
            // still running; otherwise the poll waits for the current one.
            if (last[0] == null || Integer.valueOf(DLogResultCode.RESULT_ERROR_LAST_TASK_RUNNING).equals(last[0].code)) {
                last[0] = new Result();
                DLog.reportExtraFiles(paths, "from the test", last[0]);
            }
            // Done once a code other than still-running has come back.
            return last[0].code != null && last[0].code != DLogResultCode.RESULT_ERROR_LAST_TASK_RUNNING;
        });
        return last[0];
    }

    private void initApp(String extraFile) throws InterruptedException {
        DLog.init_app(app, extraFile);
        // Init counts as finished once its header line appears in the log files.
        Unity.await(() -> logText().contains("header:"));
    }

    private List<String> stored() {
        // Every file the server stores, as UTF-8 text, in the order of the server's map.
        List<String> texts = new ArrayList<>();
        for (byte[] bytes : server.files().values()) {
            texts.add(new String(bytes, StandardCharsets.UTF_8));
        }
        return texts;
    }

    private File file(String path, String text) throws IOException {
        // The path is relative to the external files directory, and missing parent directories are
        // created first.
        File file = new File(app.getExternalFilesDir(null), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** An earlier launch's log group: its header and one error line. */
    private static File group(File day, String name) throws IOException {
        // Creates the group directory and its log file inside the given day folder.
        File group = new File(day, name);
        group.mkdirs();
        // Two tab-separated lines in the log format: a header at level 1 and a crash line at level
        // 4 with tag game.
        Files.write(new File(group, CLogProtocol.LOG_FILE).toPath(), ("t\t1\tmain\t" + APP + "\t\t\t\t0\theader:\nt\t4\tmain\t"
                + APP + "\tgame\t\t\t0\tcrash\n").getBytes(StandardCharsets.UTF_8));
        return group;
    }

    /**
     * All of DLog's current log files joined, so a check can look for a line in any of them.
     */
    private String logText() {
        StringBuilder text = new StringBuilder();
        List<File> files = DLog.getAllFilesInfo();
        // getAllFilesInfo can give null, as before init, and null is read as no files.
        for (File f : files == null ? Collections.<File>emptyList() : files) {
            try {
                text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // Rethrown unchecked so logText can run inside the await lambdas.
                throw new IllegalStateException(e);
            }
        }
        return text.toString();
    }

    private static Object get(Class<?> type, String name) throws Exception {
        // Reads a private static field, which is why null is passed as the instance.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        // Writes a private static field the same way.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
