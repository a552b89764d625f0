/*
 * Exercises WFile inside a JUnit TemporaryFolder. It creates, writes, reads, copies, cleans and
 * deletes files and directory trees, reads the first or last lines of a file, computes CRCs and
 * looks up names ignoring the extension's case. It also zips and extracts archives, and checks
 * that extraction skips entries whose paths leave the target directory. errorPaths checks which
 * calls throw for existing, missing or wrongly typed paths, and that a non-recursive
 * deleteDirectory logs when it cannot remove the directory.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import com.quatetro.logging.LoggingTest.ListAppender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WFileTest {

    /**
     * Text is joined with the platform separator because the read-back line methods are compared
     * against it.
     */
    private static final String NL = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAndDirectoriesAreCopiedReadAndCleaned() throws Exception {
        File src = new File(tmp.getRoot(), "src");
        // mkdirs creates both nested levels in one call.
        WFile.mkdirs(new File(src, "sub/deeper"));
        File a = new File(src, "a.Txt");
        WFile.writeString(a, "one" + NL + "two" + NL + "three");
        WFile.writeBytes(new File(src, "sub/deeper/b.bin"), new byte[] {1, 2, 3});
        File dst = new File(tmp.getRoot(), "dst");
        WFile.mkdir(dst);
        // The content of src goes into the existing dst, not src itself, so dst gets a.Txt and
        // sub/deeper/b.bin directly.
        WFile.copyDirContentToDir(src, dst);

        File b = new File(dst, "sub/deeper/b.bin");
        assertArrayEquals(new byte[] {1, 2, 3}, WFile.fileToBytes(b));
        assertEquals(WFile.fileToString(a), WFile.readString(new File(dst, "a.Txt"), "UTF-8"));
        assertEquals("one" + NL + "two" + NL + "three", WFile.readString(a));
        // true takes the first n lines and false the last n, joined without a trailing separator.
        // For n = 2 that gives "one","two" and "two","three".
        assertEquals("one" + NL + "two", WFile.fileToString(a, 2, true));
        assertEquals("two" + NL + "three", WFile.fileToString(a, 2, false));
        // Asking for exactly 3 lines, or for more lines than the file holds, returns the whole
        // text.
        for (int lines : new int[] {3, 9}) {
            assertEquals(WFile.readString(a), WFile.fileToString(a, lines, true));
            assertEquals(WFile.readString(a), WFile.fileToString(a, lines, false));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WFile.copyFileToStream(b, bytes);
        CRC32 crc = new CRC32();
        crc.update(bytes.toByteArray());
        // getFileCRC must equal a CRC32 over the bytes that copyFileToStream writes.
        assertEquals(crc.getValue(), WFile.getFileCRC(b));
        assertEquals(WFile.getFileCRC(a), WFile.getDirectoryCRC(dst, f -> f.isFile()));

        // Only the extension's case is ignored: "a.TXT" finds "a.Txt" but "A.txt" does not, and a
        // missing parent gives false. The pom check needs the working directory to hold such a
        // file.
        assertTrue(WFile.existsIgnoreExtCase(new File(dst, "a.TXT")));
        assertFalse(WFile.existsIgnoreExtCase(new File(dst, "A.txt")));
        assertFalse(WFile.existsIgnoreExtCase(new File(dst, "no/a.txt")));
        assertTrue(WFile.existsIgnoreExtCase(new File("pom.XML")));
        // The extension is the text after the last dot, and the base name is everything before it.
        assertEquals("gz", WFile.getFileExt(new File("x.tar.gz")));
        assertEquals("x.tar", WFile.getFileBaseName(new File("x.tar.gz")));

        // copyFileToDir keeps the file's name inside the target directory.
        WFile.copyFileToDir(a, new File(dst, "sub"));
        assertEquals(WFile.getFileCRC(a), WFile.getFileCRC(new File(dst, "sub/a.Txt")));
        // cleanDirectory empties dst but leaves dst itself in place.
        WFile.cleanDirectory(dst);
        assertEquals(0, dst.list().length);
        WFile.deleteDirectory(src, true);
        assertFalse(src.exists());
        assertTrue(WFile.createTempFile("wfile", ".tmp", dst).isFile());
        assertTrue(WFile.createTempDirectory("wfile", ".d", dst).isDirectory());
    }

    @Test
    public void archivesRoundTripAndEntriesEscapingTheTargetAreSkipped() throws Exception {
        File dir = tmp.newFolder("data");
        WFile.mkdir(new File(dir, "sub"));
        File a = new File(dir, "a.txt");
        WFile.writeString(a, "A");
        WFile.writeString(new File(dir, "sub/b.txt"), "B");
        File zip = new File(tmp.getRoot(), "d.zip");

        // zipDirectory names entries under the directory's own name, so extraction yields
        // data/a.txt.
        WFile.zipDirectory(dir, new FileOutputStream(zip));
        File out = tmp.newFolder("out");
        WFile.unzip(new ZipInputStream(new FileInputStream(zip)), out, false);
        assertEquals("A", WFile.readString(new File(out, "data/a.txt")));
        assertEquals("B", WFile.readString(new File(out, "data/sub/b.txt")));

        // With true, entries are named relative to dir and include sub/b.txt. unzip with true then
        // drops the folders, so b.txt lands at the top level.
        WFile.archiveDirectory(zip, dir, true);
        assertEquals("[a.txt, sub/b.txt]", entries(new FileInputStream(zip)));
        File flat = tmp.newFolder("flat");
        WFile.unzip(new ZipInputStream(new FileInputStream(zip)), flat, true);
        assertEquals("B", WFile.readString(new File(flat, "b.txt")));
        // With false, only the top-level file is archived.
        WFile.archiveDirectory(zip, dir, false);
        assertEquals("[a.txt]", entries(new FileInputStream(zip)));
        // The directory in the list adds its file under the bare name b.txt.
        WFile.archiveFiles(zip, new File[] {a, new File(dir, "sub")}, false);
        assertEquals("[a.txt, b.txt]", entries(new FileInputStream(zip)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WFile.zipFile(a, bytes);
        assertEquals("[a.txt]", entries(new ByteArrayInputStream(bytes.toByteArray())));

        bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        // Two entries climb out with "..", one beside the target and one into a sibling folder;
        // only ok/x.txt may be written.
        for (String name : new String[] {"../evil.txt", "../t2/x.txt", "ok/x.txt"}) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write('x');
        }
        zos.close();
        File target = tmp.newFolder("t");
        WFile.unzip(new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), target, false);
        assertEquals("x", WFile.readString(new File(target, "ok/x.txt")));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "t2").exists());
    }

    @Test
    public void errorPaths() throws Exception {
        File dir = tmp.newFolder("d");
        File sub = new File(dir, "sub");
        WFile.mkdir(sub);
        File f = new File(dir, "f.txt");
        WFile.writeString(f, "");
        // Creating a directory that already exists throws IOException from both mkdir and mkdirs.
        assertThrows(IOException.class, () -> WFile.mkdir(sub));
        assertThrows(IOException.class, () -> WFile.mkdirs(sub));
        // A missing source gives IllegalArgumentException. Copying into a plain file, or deleting
        // a file as a directory, gives IOException.
        assertThrows(IllegalArgumentException.class, () -> WFile.copyFileToFile(new File(dir, "no"), f));
        assertThrows(IOException.class, () -> WFile.copyFileToDir(f, f));
        assertThrows(IOException.class, () -> WFile.deleteDirectory(f, true));
        // A missing directory has CRC 0, and a null filter is accepted.
        assertEquals(0, WFile.getDirectoryCRC(new File(dir, "no"), null));
        assertEquals("", WFile.fileToString(f, 0, true));

        File dst = tmp.newFolder("dst");
        // A plain file named sub in dst blocks the copy of directory sub, so copyDirContentToDir
        // throws.
        WFile.writeString(new File(dst, "sub"), "");
        assertThrows(IOException.class, () -> WFile.copyDirContentToDir(dir, dst));

        ListAppender log = ListAppender.attach();
        try {
            // Without recursion the files go but sub stays, so dir cannot be removed and KERNL2007
            // is logged instead of thrown.
            WFile.deleteDirectory(dir, false);
        } finally {
            Logger.getRootLogger().removeAppender(log);
        }
        assertFalse(f.exists());
        assertTrue(sub.exists());
        assertEquals("KERNL2007 Cannot delete directory " + dir.getAbsolutePath(),
                log.events.get(0).getRenderedMessage());
    }

    /**
     * The names are sorted so the result does not depend on the order of entries in the archive,
     * and the stream is closed by try-with-resources.
     */
    private static String entries(java.io.InputStream in) throws IOException {
        List<String> names = new ArrayList<String>();
        try (ZipInputStream zis = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; )
                names.add(e.getName());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }
}
