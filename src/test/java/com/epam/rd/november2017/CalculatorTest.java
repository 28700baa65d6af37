/*
 * Exercises Calculator.calculate on single binary expressions and drives Calculator.main end to
 * end through swapped standard streams. The two main tests count zip files under
 * calc-console/target/log_archives before and after a run to find the archive that main writes.
 * Both tests need calc-console/target under the working directory, and the second test briefly
 * renames the shared logs folder.
 */
package com.epam.rd.november2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class CalculatorTest {

    @Test
    public void calculatesEachOperator() {
        Calculator calc = new Calculator();
        assertEquals(6.0, calc.calculate("1 + 5"), 0.0);
        assertEquals(5.0, calc.calculate("10 - 5"), 0.0);
        assertEquals(4.0, calc.calculate("2 * 2"), 0.0);
        assertEquals(0.2, calc.calculate("1 / 5"), 0.0);
    }

    @Test
    public void negativeOperandsKeepTheirSign() {
        Calculator calc = new Calculator();
        // A leading minus belongs to the number, so -3 - 2 parses as -3 minus 2 and gives -5.
        assertEquals(-5.0, calc.calculate("-3 - 2"), 0.0);
        assertEquals(-6.0, calc.calculate("2 * -3"), 0.0);
        assertEquals(-2.0, calc.calculate("6 / -3"), 0.0);
    }

    @Test
    public void wrongFormatOrNoOperatorGivesZero() {
        Calculator calc = new Calculator();
        // Unparsable operands and input without an operator both return 0.0 instead of throwing.
        assertEquals(0.0, calc.calculate("one + 5"), 0.0);
        assertEquals(0.0, calc.calculate("15"), 0.0);
    }

    @Test
    public void mainPrintsEveryResultAndArchivesTheLogOnQuit() throws Exception {
        File archives = new File("calc-console/target/log_archives");
        String[] before = archives.list();
        // list returns null when the folder does not exist yet, and that case counts as zero
        // archives.
        int zipsBefore = before == null ? 0 : before.length;

        String printed = runMain("1 + 5\n2 * 3\n7 / 2\nquit\n");

        String nl = System.lineSeparator();
        assertEquals("6.0" + nl + "6.0" + nl + "3.5" + nl, printed);
        File[] zips = archives.listFiles();
        assertEquals(zipsBefore + 1, zips.length);
        // File listing order is unspecified, so the newest archive is chosen by modification time.
        File newest = zips[0];
        for (File zip : zips) {
            if (zip.lastModified() > newest.lastModified()) {
                newest = zip;
            }
        }
        try (ZipFile zip = new ZipFile(newest)) {
            ZipEntry entry = zip.getEntry("calc-console/target/logs/calc.log");
            // The \A delimiter matches only at the start of input, so next returns the whole log
            // entry as one token.
            String log = new Scanner(zip.getInputStream(entry)).useDelimiter("\\A").next();
            assertTrue(log.contains("Multiplying 2.0 and 3.0 resulted 6.0"));
            assertTrue(log.contains("User has exited the program"));
        }
    }

    @Test
    public void mainArchivesAtEndOfInputWithoutQuitOrLogsFolder() throws Exception {
        // Archive names have a one-second resolution: wait so this run makes its own, then drop it.
        Thread.sleep(1000);
        File archives = new File("calc-console/target/log_archives");
        archives.mkdirs();
        List<String> before = Arrays.asList(archives.list());
        File logs = new File("calc-console/target/logs");
        File movedLogs = new File("calc-console/target/logs-moved");

        // Loading Calculator sets up the logger, which creates the logs folder; then it is moved.
        Calculator.log.info("Moving the logs folder away");
        // This fails if the logging setup triggered above did not create the logs folder.
        assertTrue(logs.renameTo(movedLogs));
        String printed;
        try {
            printed = runMain("1 + 5\n");
        } finally {
            // The folder is restored in finally so that later tests and runs still find it.
            movedLogs.renameTo(logs);
        }

        assertEquals("6.0" + System.lineSeparator(), printed);
        File[] zips = archives.listFiles();
        assertEquals(before.size() + 1, zips.length);
        for (File zip : zips) {
            // Only the archive that this run added is deleted, and earlier archives stay.
            if (!before.contains(zip.getName())) {
                zip.delete();
            }
        }
    }

    private static String runMain(String input) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            Calculator.main(new String[0]);
        } finally {
            // Restoring both streams in finally stops a failing main from leaving later tests on
            // the fake streams.
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }
}
