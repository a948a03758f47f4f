/*
 * Runs FileAppender against two folders under a TemporaryFolder, used as external and internal log
 * storage. Each LogContext's Config sets how much free space each folder must offer before a line
 * goes there. Each test builds a fresh appender through appender(), whose listener and fallback
 * record into renamed and fallenBack. It then calls appendSafely, which has written the line by
 * the time it returns, and reads the files back. Only the README test uses append, which queues
 * the write on LogContext.FILE_EXECUTOR, so that test must wait for the executor before reading.
 */
package cn.uc.paysdk.log.appender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAppenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File external;
    private File internal;
    /**
     * Paths handed to the listener, one per roll, in the order the rolls happened.
     */
    private final List<String> renamed = new ArrayList<String>();
    /**
     * Events the fallback received because no folder could take them.
     */
    private final List<LogEvent> fallenBack = new ArrayList<LogEvent>();

    @Before
    public void folders() {
        // Only the File objects are made here; nothing in the tests creates these folders except
        // one, so the appender's first write must.
        external = new File(folder.getRoot(), "external");
        internal = new File(folder.getRoot(), "internal");
        // Every test runs with the Robolectric application as the shared static context.
        CommonVars.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void readmeExampleWritesOneJsonLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The README's example, as written:
        CommonVars.context = context;
        LogContext logContext = new LogContext(
                new File(context.getExternalFilesDir(null), "logs").getPath(),
                new File(context.getFilesDir(), "logs").getPath(),
                new LogContext.Config(10L * 1024 * 1024, 1024 * 1024));
        FileAppender appender = new FileAppender();
        appender.setFileName("pay.log");
        appender.setTrigger(new SizeRollingTrigger(512 * 1024));
        appender.setListener(rolled -> Log.i("PayLog", "rolled to " + rolled));
        appender.setFallback((ctx, event) -> Log.w("PayLog", "no room for " + event.getMessage()));

        LogEvent event = new LogEvent(6, "Pay", "start", "order sent");
        event.setDetail("orderId=CP1");
        event.setCode("0");
        appender.append(logContext, event);

        // An empty task is submitted after append and awaited with get(), so the file is read only
        // after the queued write has run, given that the executor takes tasks in order.
        LogContext.FILE_EXECUTOR.submit(() -> { }).get();
        List<String> lines = Files.readAllLines(new File(context.getExternalFilesDir(null), "logs/pay.log").toPath());
        assertEquals(1, lines.size());
        JSONObject line = new JSONObject(lines.get(0));
        // The class field joins the tag and the second constructor argument with an underscore.
        assertEquals("Pay_start", line.getString("class"));
        assertEquals("order sent", line.getString("msg"));
        assertEquals("orderId=CP1", line.getString("detail"));
        assertEquals("0", line.getString("code"));
        assertEquals(6, line.getInt("level"));
        assertEquals(event.getErrorTime(), line.getString("errtime"));
        // No network value was set, so it is written as an empty string; duration is likewise 0.
        assertEquals("", line.getString("network"));
        assertEquals(0, line.getLong("duration"));
        assertTrue(line.getJSONObject("runtime").getLong("maxMemory") > 0);
        // gameid is written only when CommonVars.INTEGRATION_MODE is 1, as the next test shows,
        // and it is 0 here.
        assertFalse(line.has("gameid"));
    }

    @Test
    public void storageChoiceEmptyMessageAndGameId() throws Exception {
        // Thresholds of 0 accept any free space, so the line goes to the external folder.
        appender(null).appendSafely(context(0, 0), new LogEvent(3, "Pay", "start", "roomy"));
        assertTrue(read(new File(external, "pay.log")).contains("roomy"));

        // No folder has Long.MAX_VALUE bytes free, so external is refused and the internal folder,
        // whose threshold is 0, takes the line.
        appender(null).appendSafely(context(Long.MAX_VALUE, 0), new LogEvent(3, "Pay", "start", "short"));
        assertFalse(read(new File(external, "pay.log")).contains("short"));
        assertTrue(read(new File(internal, "pay.log")).contains("short"));

        // An event with an empty message writes nothing: external pay.log still holds only the
        // "roomy" line.
        appender(null).appendSafely(context(0, 0), new LogEvent(6, "Pay", "start", ""));
        assertEquals(1, read(new File(external, "pay.log")).split("\n").length);

        CommonVars.INTEGRATION_MODE = 1;
        CommonVars.GAME_ID = "3040459";
        try {
            LogEvent event = new LogEvent(3, "Pay", "start", "game");
            // With integration mode on, the appender copies GAME_ID into the event itself as well
            // as into the written line.
            appender(null).appendSafely(context(0, 0), event);
            assertEquals("3040459", event.getGameId());
            assertTrue(read(new File(external, "pay.log")).contains("\"gameid\":\"3040459\""));
        } finally {
            CommonVars.INTEGRATION_MODE = 0;
        }
    }

    @Test
    public void noRoomCleansOldRolledLogsThenFallsBack() throws Exception {
        external.mkdirs();
        File old = new File(external, "pay.log.rolled.1");
        File recent = new File(external, "pay.log.rolled.2");
        File current = new File(external, "pay.log");
        for (File file : new File[] {old, recent, current}) {
            Files.write(file.toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
        }
        // The first rolled file is aged by two days and the second keeps the current time, so only
        // an age cutoff between the two can tell them apart.
        old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // The live pay.log gets the same old age yet survives, so cleanup removes only rolled
        // files.
        current.setLastModified(old.lastModified());

        LogEvent event = new LogEvent(3, "Pay", "start", "lost");
        // Both thresholds at Long.MAX_VALUE leave no folder usable even after cleanup, so the
        // event goes to the fallback and pay.log keeps its single line.
        appender(null).appendSafely(context(Long.MAX_VALUE, Long.MAX_VALUE), event);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertEquals("x\n", read(current));
        assertEquals(1, fallenBack.size());
        assertSame(event, fallenBack.get(0));
    }

    @Test
    public void fileRollsPastItsSizeAndListenerGetsNewName() throws Exception {
        // With a 150-byte trigger, one line stays under the limit and two lines pass it, so the
        // size is checked after writing and the second append rolls the file.
        FileAppender appender = appender(new SizeRollingTrigger(150));
        appender.appendSafely(context(0, 0), new LogEvent(3, "Pay", "start", "a"));
        assertTrue(renamed.isEmpty());
        appender.appendSafely(context(0, 0), new LogEvent(3, "Pay", "start", "b"));
        assertEquals(1, renamed.size());
        File rolled = new File(renamed.get(0));
        assertEquals(external, rolled.getParentFile());
        assertTrue(rolled.getName().startsWith("pay.log"));
        // The rolled file takes both lines, and no new pay.log exists until a later append.
        assertEquals(2, read(rolled).split("\n").length);
        assertFalse(new File(external, "pay.log").exists());
    }

    /**
     * A null trigger means the file never rolls in these tests.
     */
    private FileAppender appender(RollingTrigger trigger) {
        FileAppender appender = new FileAppender();
        appender.setFileName("pay.log");
        appender.setTrigger(trigger);
        appender.setListener(renamed::add);
        appender.setFallback((context, event) -> fallenBack.add(event));
        return appender;
    }

    /**
     * Each limit is the free space that folder must have before a line is written there: 0 always
     * passes, Long.MAX_VALUE never does.
     */
    private LogContext context(long minExternal, long minInternal) {
        return new LogContext(external.getPath(), internal.getPath(), new LogContext.Config(minExternal, minInternal));
    }

    private static String read(File file) throws Exception {
        // A missing file reads as an empty string, so contains checks on absent files simply fail
        // instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
