/*
 * Robolectric tests for logging and preference helpers. They cover MLog's level filtering under
 * the debuggable flag, the logger Utils helpers (formatting, comparing, thread names, file
 * creation), per-minute log file naming in SectionFileStrategy, the line layout of
 * GeneralTransformation, round trips through PatchPref and CommonPref, and swapping the LogManager
 * logger. Files go to a TemporaryFolder that JUnit removes after each test.
 */
package com.yy.mobile.util.log;

import static org.junit.Assert.*;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.widget.photoView.log.LogManager;
import com.yy.mobile.ui.widget.photoView.log.Logger;
import com.yy.mobile.ui.widget.photoView.log.LoggerDefault;
import com.yy.mobile.util.log.logger.Utils;
import com.yy.mobile.util.log.logger.printer.filestrategy.SectionFileStrategy;
import com.yy.mobile.util.log.logger.printer.transformation.DateFormater;
import com.yy.mobile.util.log.logger.printer.transformation.GeneralTransformation;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.pref.PatchPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LogPrefTest {
    /**
     * A new folder for each test, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setDebuggable(true);
    }

    @Test
    public void mlogWritesDebugOnlyInDebuggableBuilds() {
        // Format arguments are applied, so "d %d" with 1 is logged as "d 1".
        MLog.debug("t", "d %d", 1);
        MLog.info("t", "i");
        BasicConfig.getInstance().setDebuggable(false);
        MLog.debug("t", "hidden");
        MLog.verbose("t", "hidden");
        MLog.error("t", "e", new RuntimeException("x"));
        // Debug and info are written while debuggable. Once the flag is off, debug and verbose are
        // dropped but error is kept: three entries in all.
        assertEquals(3, ShadowLog.getLogsForTag("t").size());
        assertEquals("d 1", ShadowLog.getLogsForTag("t").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("t").get(2).type);
    }

    @Test
    public void utilsFormatCompareNameAndMakeFiles() throws Exception {
        assertEquals("a b", Utils.createMessage("a %s", "b"));
        // A template that does not match its arguments is returned unformatted instead of
        // throwing.
        assertEquals("a %d", Utils.createMessage("a %d", "b"));
        // Only null and "" count as empty; a single space does not.
        assertTrue(Utils.isEmpty("") && Utils.isEmpty(null) && !Utils.isEmpty(" "));
        assertTrue(Utils.equal(null, null) && !Utils.equal(null, "a") && !Utils.equal("a", "A"));
        // The two-argument equal is case-sensitive; passing true makes it ignore case.
        assertTrue(Utils.equal("a", "A", true));
        assertEquals("main", Utils.getCurrentThreadName());
        assertEquals("worker", Executors.newSingleThreadExecutor(r -> new Thread(r, "worker")).submit(Utils::getCurrentThreadName).get());
        File file = new File(tmp.getRoot(), "a/b/c.txt");
        assertTrue(Utils.ensureFileExist(file));
        assertTrue(file.isFile());
        // ensureFileExist creates the missing parent directories and returns true only when it
        // creates the file, so a second call on the same file gives false.
        assertFalse(Utils.ensureFileExist(file));
    }

    @Test
    public void sectionFileStrategyNamesFilesByTheMinute() {
        SectionFileStrategy strategy = new SectionFileStrategy();
        try {
            // getFile before updatePath must throw, since no directory or name has been set.
            strategy.getFile();
            fail();
        } catch (RuntimeException expected) {
        }
        strategy.updatePath(tmp.getRoot().getPath(), "log");
        File file = strategy.getFile();
        // The name is the prefix, a four-digit group, four two-digit groups and .txt, created
        // directly in the given directory.
        assertTrue(file.getName(), file.getName().matches("log_\\d{4}(_\\d\\d){4}\\.txt"));
        assertTrue(file.isFile());
        assertEquals(tmp.getRoot(), file.getParentFile());
        // Repeated calls return the same File instance, while createNewFileForce still yields a
        // file that exists.
        assertSame(file, strategy.getFile());
        assertTrue(strategy.createNewFileForce().isFile());
    }

    @Test
    public void generalTransformationFormatsALine() {
        String line = new GeneralTransformation().log("E/", 0L, "main", "tag", new IllegalStateException("boom"), "v=%d", 5);
        // Expected layout: date and time of the timestamp, thread, level and tag, the formatted
        // message, then a newline and " Exception occurs at " followed by the throwable's text.
        assertTrue(line, line.startsWith(new DateFormater().getDateAndTime(0L) + " main E/tag: v=5\n Exception occurs at "));
        assertTrue(line, line.contains("IllegalStateException: boom"));
    }

    @Test
    public void prefsKeepValues() {
        // Values written through each singleton must be readable through it straight away.
        PatchPref.instance().putString("k", "patch");
        CommonPref.instance().putInt("n", 7);
        assertEquals("patch", PatchPref.instance().getString("k", null));
        assertEquals(7, CommonPref.instance().getInt("n", 0));
    }

    @Test
    public void logManagerGivesTheDefaultThenTheSetLogger() {
        assertTrue(LogManager.getLogger() instanceof LoggerDefault);
        Logger logger = new Logger() { };
        LogManager.setLogger(logger);
        assertSame(logger, LogManager.getLogger());
        // Puts back a default logger so later code that calls LogManager.getLogger gets a
        // LoggerDefault again.
        LogManager.setLogger(new LoggerDefault());
    }
}
