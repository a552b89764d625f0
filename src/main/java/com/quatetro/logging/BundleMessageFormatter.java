/*
 * Turns a message id plus parameters into a log line, prefixed by the upper-cased module id and
 * the message id. Message texts come from a per-module properties bundle, found through a
 * ResourceBundle lookup, a direct classpath resource or an explicit file. Any failure to load
 * falls back to an empty bundle, so formatting still works, and unknown ids are printed raw along
 * with their parameters.
 */
package com.quatetro.logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

final class BundleMessageFormatter implements IMessageFormatter {
    private final ResourceBundle bundle;
    private final String moduleID;

    /**
     * Has no entries, so every lookup through it throws MissingResourceException and format takes
     * its raw-id branch.
     */
    private class EmptyBundle extends ListResourceBundle {
        public Object[][] getContents() {
            return new Object[][] {
            };
        }
    }

    public BundleMessageFormatter(final String moduleID,
            final boolean _bUseStdMechanism) {
        // The id is upper-cased for the prefix and lower-cased again for the resource name: module
        // "Core" gives prefix "CORE" and resource base "core_messages".
        this.moduleID = moduleID.toUpperCase(Locale.ENGLISH);

        ResourceBundle resourceBundle;
        if (_bUseStdMechanism) {
            try {
                // ResourceBundle.getBundle applies its locale search, unlike the direct resource
                // load below.
                resourceBundle = ResourceBundle.getBundle(this.moduleID
                        .toLowerCase(Locale.ENGLISH)
                        + "_messages");
            } catch (final MissingResourceException e) {
                System.err
                        .println("WARN: logs messages file not found in classpath for module '"
                                + moduleID + "' (" + e.getLocalizedMessage() + ")");
                resourceBundle = new EmptyBundle();
            }
        } else {
            try {
                // This loads exactly "core_messages.properties" for module "Core", with no locale
                // variant.
                final InputStream is = getClass()
                        .getClassLoader()
                        .getResourceAsStream(
                                this.moduleID.toLowerCase(Locale.ENGLISH)
                                        + "_messages.properties");
                if (is != null) {
                    try {
                        resourceBundle = new PropertyResourceBundle(is);
                    } finally {
                        is.close();
                    }
                } else {
                    System.err
                            .println("WARN: logs messages file not found in classpath for module '"
                                    + moduleID + "'");
                    resourceBundle = new EmptyBundle();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                resourceBundle = new EmptyBundle();
            } catch (final SecurityException se) {
                se.printStackTrace();
                resourceBundle = new EmptyBundle();
            }
        }
        bundle = resourceBundle;
    }

    public BundleMessageFormatter(final String moduleID, final String filename) {
        this.moduleID = moduleID.toUpperCase(Locale.ENGLISH);
        ResourceBundle resourceBundle = null;
        if (filename != null) {
            // A missing or unreadable file is ignored silently and leads to the empty bundle; a
            // null filename skips the file entirely.
            try (final FileInputStream in = new FileInputStream(filename)) {
                resourceBundle = new PropertyResourceBundle(in);
            } catch (final IOException ioe) {
            }
        }
        if (resourceBundle == null) {
            resourceBundle = new EmptyBundle();
        }
        bundle = resourceBundle;
    }

    private final char SPACE = ' ';

    private final StringBuffer doFormat(final String errorId,
            final String msg) {
        // Module id and message id are joined without a separator: "CORE" and "0001" with text
        // "ready" give "CORE0001 ready".
        return new StringBuffer(moduleID).append(errorId).append(SPACE)
                .append(msg);
    }

    public final String format(String messageID, final Object... params) {
        String msg = null;
        try {
            // Only the lookup is guarded here; a malformed pattern still makes
            // MessageFormat.format below throw.
            msg = bundle.getString(messageID);
        } catch (final MissingResourceException mre) {
        } catch (final IllegalArgumentException iae) {
        }
        if (msg != null) {
            return doFormat(messageID, MessageFormat.format(msg, params))
                    .toString();
        } else {
            // Unknown ids keep their text visible: format("disk.full", 5, "x") in module CORE
            // gives "CORE???? disk.full [{0}=5] [{1}=x]".
            msg = messageID;
            messageID = "????";
            for (int i = 0; i < params.length; i++) {
                msg = msg + " [{" + i + "}=" + String.valueOf(params[i]) + "]";
            }
            return doFormat(messageID, msg).toString();
        }
    }

    public String getID() {
        return moduleID;
    }

}
