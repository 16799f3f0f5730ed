/*
 * Checks the file helpers of LogoFileUtils against real files in a JUnit temporary folder, with
 * Robolectric supplying the application context that the readers and the fonts, textures and zips
 * folders need. The zip helper builds each archive on the fly, so each test controls the entry
 * names exactly. In every read here, each line of text comes back ending in a newline, which is
 * why every expected string ends in \n.
 */
package cn.jalderia.baselibrary.utils;

import static cn.jalderia.baselibrary.utils.LogoFileUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoFileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a new temporary archive holding the given entries in order and returns its path. A
     * name ending in / becomes a folder entry with no data. Any other entry holds its own name as
     * bytes, so "t/config.json" reads back as "t/config.json\n".
     */
    String zip(String... entries) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes());
            }
        }
        return zip.getPath();
    }

    @Test
    public void unzipExtractsFoldersAndFilesAndRefusesEntriesOutsideTheTarget() throws Exception {
        String dir = tmp.getRoot() + "/out";
        // Zero means success: the folder entry t/, the file inside it and a file at the top level
        // all land under dir.
        assertEquals(0, unzip(zip("t/", "t/config.json", "top.txt"), dir));
        assertEquals("t/config.json\n", readTextFile(context, dir + "/t/config.json", false));
        assertEquals("top.txt\n", readTextFile(context, dir + "/top.txt", false));
        assertEquals(0, unzip(zip("s/n.txt"), dir)); // no entry of its own for the folder
        assertEquals("s/n.txt\n", readTextFile(context, dir + "/s/n.txt", false));
        // An entry that climbs out with ../ makes unzip return -1, and the next check shows
        // nothing was written beside the output folder.
        assertEquals(-1, unzip(zip("../evil.txt"), dir));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        // A missing archive also gives -1 rather than an exception.
        assertEquals(-1, unzip(tmp.getRoot() + "/missing.zip", dir));
    }

    @Test
    public void builtInFontsExistWithoutAFileOthersAndTexturesNeedOne() throws Exception {
        // codon.ttf counts as present with no file in the fonts folder, while any other font
        // exists only once a file of that name is created there.
        assertTrue(isFontExists(context, "codon.ttf"));
        assertFalse(isFontExists(context, "mine.ttf"));
        assertTrue(new File(getFontsDir(context), "mine.ttf").createNewFile());
        assertTrue(isFontExists(context, "mine.ttf"));
        // Textures are looked up by bare name: "wood" is found only after wood.png appears in the
        // texture folder.
        assertFalse(isTextureExists(context, "wood"));
        assertTrue(new File(getTextureDir(context), "wood.png").createNewFile());
        assertTrue(isTextureExists(context, "wood"));
    }

    @Test
    public void writeReadCopyAndDelete() throws Exception {
        String src = tmp.newFolder("src").getPath(), dst = tmp.getRoot() + "/dst";
        new File(src, "sub").mkdir();
        // The CRLF in the text comes back as a single \n, and a final \n follows the last line.
        writeTextFile("a\r\nb", src + "/sub/x.txt");
        assertEquals("a\nb\n", readTextFile(context, src + "/sub/x.txt", false));
        // Writing into the missing folder fresh works, so writeTextFile creates parent folders as
        // needed.
        writeTextFile("new", tmp.getRoot() + "/fresh/n.txt");
        assertEquals("new\n", readTextFile(context, tmp.getRoot() + "/fresh/n.txt", false));
        // getLocalLogoZipsDir is joined with no separator, so its value already ends in one;
        // passing true to readTextFile resolves "r.txt" against that folder.
        writeTextFile("zip", getLocalLogoZipsDir(context) + "r.txt");
        assertEquals("zip\n", readTextFile(context, "r.txt", true));

        // dst exists beforehand with a stale file, to show that copyFolder replaces the target
        // rather than merging into it.
        new File(dst).mkdir();
        writeTextFile("old", dst + "/stale.txt");
        assertTrue(copyFolder(src, dst)); // an existing target is replaced
        assertEquals("a\nb\n", readTextFile(context, dst + "/sub/x.txt", false));
        assertFalse(new File(dst, "stale.txt").exists());
        File copy = new File(dst, "copy.txt");
        assertTrue(copyFile(new File(src, "sub/x.txt"), copy));
        assertEquals("a\nb\n", readTextFile(context, copy.getPath(), false));

        // dst still holds sub and copy.txt here, and deleteFile is expected to return false for
        // it; deleteFolder below is the call that removes the whole tree.
        assertFalse(deleteFile(new File(dst)));
        assertTrue(deleteFilePath(copy.getPath()));
        assertFalse(copy.exists());
        // A blank path is refused with false.
        assertFalse(deleteFolder(" "));
        assertTrue(deleteFolder(dst));
        assertFalse(new File(dst).exists());
        // Once the folder is gone, listFileNames returns null rather than an empty list; for src
        // it names only the direct child sub, not the file inside it.
        assertNull(listFileNames(dst));
        assertEquals(java.util.List.of("sub"), listFileNames(src));
    }
}
