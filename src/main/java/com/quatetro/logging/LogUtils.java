/*
 * Reads and writes the level of the com.quatetro log4j logger in a configuration file that is
 * expected to mirror a classpath template. Writing regenerates the whole file from the template,
 * changing only the logger line. Reading reports a level only when every other line still matches
 * the template exactly, position by position.
 */
package com.quatetro.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class LogUtils {
    /**
     * Rewrites configurationFile from the template, replacing only the com.quatetro logger line.
     * Level "DEBUG" gives "log4j.logger.com.quatetro = DEBUG, consoleappender, fileappender". A
     * missing template leaves the file untouched.
     */
    public static void setLevel(final String level,
            final File configurationFile, final String templateName) throws IOException {
        // The name is resolved relative to this class's package unless it starts with "/".
        final InputStream templateIs = com.quatetro.logging.LogUtils.class
                .getResourceAsStream(templateName);
        if (templateIs != null) {
            final BufferedReader br = new BufferedReader(new InputStreamReader(
                    templateIs));
            // The target file is truncated and rewritten, so any of its lines that differ from the
            // template are lost.
            final FileWriter fw = new FileWriter(configurationFile);
            final PrintWriter pw = new PrintWriter(fw);
            String sLine;
            while ((sLine = br.readLine()) != null) {
                if (sLine.startsWith("log4j.logger.com.quatetro =")) {
                    sLine = "log4j.logger.com.quatetro = " + level
                            + ", consoleappender, fileappender";
                }
                pw.println(sLine);
            }
            br.close();
            pw.close();
            fw.close();
        }

    }

    public static String getLevel(final File configurationFile,
            final String templateName) throws IOException {
        final InputStream templateIs = com.quatetro.logging.LogUtils.class
                .getResourceAsStream(templateName);

        String level = null;
        if (templateIs != null) {

            final BufferedReader templateReader = new BufferedReader(
                    new InputStreamReader(templateIs));
            // A missing configuration file throws FileNotFoundException here.
            final FileInputStream fis = new FileInputStream(configurationFile);
            final BufferedReader configReader = new BufferedReader(
                    new InputStreamReader(fis));

            try {
                String sTemplateLine;
                while ((sTemplateLine = templateReader.readLine()) != null) {
                    // Lines are paired by position, so one inserted or removed line makes every
                    // later comparison fail.
                    final String sConfigLine = configReader.readLine();
                    if (sConfigLine == null) {
                        // A configuration shorter than the template is rejected; lines after the
                        // template's end are never read.
                        return null;
                    }
                    if (sTemplateLine.startsWith("log4j.logger.com.quatetro =")) {
                        if (!sConfigLine
                                .startsWith("log4j.logger.com.quatetro =")) {
                            return null;
                        }

                        // The level is taken only up to the first comma, so a logger line with no
                        // appender list is rejected.
                        final int i = sConfigLine.indexOf(',');
                        if (i == -1) {
                            return null;
                        }
                        // "log4j.logger.com.quatetro = DEBUG, fileappender" gives "debug".
                        level = sConfigLine.substring(
                                "log4j.logger.com.quatetro =".length(), i).trim()
                                .toLowerCase();
                    } else if (!sTemplateLine.equals(sConfigLine)) {
                        // Any other line that differs makes the whole result null, even after a
                        // level was found.
                        return null;
                    }

                }
            } finally {
                templateReader.close();
                configReader.close();
            }
        }
        // Null also when the template resource is missing or has no com.quatetro logger line.
        return level;
    }
}
