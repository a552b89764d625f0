/*
 * Wraps commons-lang Validate with fixed message shapes, so failed argument, string and file
 * checks raise IllegalArgumentException with a message that names the value. Each method returns
 * normally when its condition holds.
 */
package com.quatetro.kernel.validation;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class ValidateUtils {
    public static void notNull(final Object argument,
            final String argumentName) {
        Validate.notNull(argument, "The given " + argumentName
                + " is null");
    }

    /**
     * Blank means null, empty or whitespace only, so "  " passes isBlank but fails isEmpty; the
     * empty pair below accepts only null or a zero-length string.
     */
    public static void isBlank(final String string, final String name) {
        Validate.isTrue(StringUtils.isBlank(string), "The given " + name
                + " <" + string + "> is not blank");
    }

    public static void notBlank(final String string, final String name) {
        Validate.isTrue(!StringUtils.isBlank(string), "The given " + name
                + " <" + string + "> is blank");
    }

    public static void isEmpty(final String string, final String name) {
        Validate.isTrue(StringUtils.isEmpty(string), "The given " + name
                + " <" + string + "> is not empty");
    }

    public static void notEmpty(final String string, final String name) {
        Validate.isTrue(!StringUtils.isEmpty(string), "The given " + name
                + " <" + string + "> is empty");
    }

    public static void fileExists(final File file) {
        // exists() is also true for a directory, so this check passes for one, and isFile is the
        // check that requires a regular file; a null file throws NullPointerException before
        // Validate runs.
        Validate.isTrue(file.exists(), "The given file <"
                + file.getAbsolutePath() + "> doesn't exist");
    }

    public static void fileNotExists(final File file) {
        Validate.isTrue(!file.exists(), "The given file <"
                + file.getAbsolutePath() + "> already exists");
    }

    public static void directoryExists(final File directory) {
        // Likewise this passes for an existing regular file, so use isDirectory to require a
        // directory.
        Validate.isTrue(directory.exists(), "The given directory <"
                + directory.getAbsolutePath() + "> doesn't exist");
    }

    public static void directoryNotExists(final File directory) {
        Validate.isTrue(!directory.exists(), "The given directory <"
                + directory.getAbsolutePath() + "> already exists");
    }

    public static void isFile(final File path) {
        Validate.isTrue(path.isFile(), "The given path <"
                + path.getAbsolutePath() + "> doesn't denote a file");
    }

    public static void isDirectory(final File path) {
        Validate.isTrue(path.isDirectory(), "The given path <"
                + path.getAbsolutePath() + "> doesn't denote a directory");
    }
}
