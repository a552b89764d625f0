/*
 * Runs each ValidateUtils check once with an argument it accepts and once with an argument it must
 * reject with IllegalArgumentException. A temporary folder supplies a real file, a real directory
 * and a path that does not exist.
 */
package com.quatetro.kernel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs a check that must throw IllegalArgumentException. fail() raises an AssertionError,
     * which this catch does not swallow, so a check that returns normally fails the test.
     */
    private static void refused(Runnable check) {
        try {
            check.run();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void notNullNamesTheArgument() {
        ValidateUtils.notNull("value", "x");
        try {
            ValidateUtils.notNull(null, "x");
            fail();
        } catch (IllegalArgumentException expected) {
            // The message is built from the second argument, which names the checked value.
            assertEquals("The given x is null", expected.getMessage());
        }
    }

    @Test
    public void otherChecksPassOrThrow() throws Exception {
        File file = folder.newFile("a.txt");
        File dir = folder.getRoot();
        File missing = new File(dir, "missing");

        // The accepted cases show how blank and empty differ: whitespace counts as blank but not
        // as empty, and null counts as empty.
        ValidateUtils.isBlank("  ", "s");
        ValidateUtils.notBlank("a", "s");
        ValidateUtils.isEmpty(null, "s");
        ValidateUtils.notEmpty(" ", "s");
        ValidateUtils.fileExists(file);
        ValidateUtils.fileNotExists(missing);
        ValidateUtils.directoryExists(dir);
        ValidateUtils.directoryNotExists(missing);
        ValidateUtils.isFile(file);
        ValidateUtils.isDirectory(dir);

        // Each rejected case passes an argument of the opposite kind, for example the directory to
        // isFile and the regular file to isDirectory, or the existing file to fileNotExists.
        refused(() -> ValidateUtils.isBlank("a", "s"));
        refused(() -> ValidateUtils.notBlank(" ", "s"));
        refused(() -> ValidateUtils.isEmpty(" ", "s"));
        refused(() -> ValidateUtils.notEmpty("", "s"));
        refused(() -> ValidateUtils.fileExists(missing));
        refused(() -> ValidateUtils.fileNotExists(file));
        refused(() -> ValidateUtils.directoryExists(missing));
        refused(() -> ValidateUtils.directoryNotExists(dir));
        refused(() -> ValidateUtils.isFile(dir));
        refused(() -> ValidateUtils.isDirectory(file));
    }
}
