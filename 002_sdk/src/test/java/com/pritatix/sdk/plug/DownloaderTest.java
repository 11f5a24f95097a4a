/*
 * Tests the Google Play expansion file plug, started by name through PritatixSDK.start, with its
 * status callbacks collected in order as JSON strings. Each test writes an expansion file, valid
 * or with one byte flipped, to the path Helpers gives for it, then checks the sequence of
 * statuses. A present, valid file reports 4, then 5 with progress 100, then 7 with the file name,
 * and sets obbStatus to 1. A corrupt or missing file leads to 1 and then 3, and starts the
 * download service.
 */
package com.pritatix.sdk.plug;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.plug.googleplaydownloader.GoogleplayDownloaderService;
import com.pritatix.sdk.util.PreferencesUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The Google Play expansion file is checked when present, downloaded when not. */
public class DownloaderTest extends SdkTestBase {
    private static final String OBB = "main.1.com.cyterix.xiyou.obb";
    /**
     * Copy-on-write list, so the statuses the plug adds can be read safely while waitFor polls
     * from the test thread.
     */
    private final List<Object> status = new CopyOnWriteArrayList<>();

    /** A zip of the size the properties give (4096 bytes), with one stored entry at offset 45. */
    private File expansionFile(boolean corrupt) throws Exception {
        // The zip is built twice. The first build, with no comment, measures the size. The second
        // pads the comment with spaces so the total is exactly 4096 bytes: a 150-byte first build
        // gets a 3946-space comment.
        byte[] data = "level one of the game".getBytes("UTF-8");
        byte[] zip = zip(data, "");
        zip = zip(data, new String(new char[4096 - zip.length]).replace('\0', ' '));
        if (corrupt) {
            // Offset 45 is the 30-byte local header plus the 15-character entry name, which is the
            // first data byte of the stored entry. Flipping its low bit breaks the CRC while
            // leaving the zip structure intact.
            zip[45] ^= 1;
        }
        // Helpers.generateSaveFileName gives the path where the plug looks for the file, and the
        // parent directories are created before writing.
        File file = new File(Helpers.generateSaveFileName(game, OBB));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zip);
        }
        return file;
    }

    private static byte[] zip(byte[] data, String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("data/level1.bin");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
            zip.setComment(comment);
        }
        return bytes.toByteArray();
    }

    private void start() {
        PritatixSDK.getInstance().start("Googleplaydownloader", status::add, null);
    }

    /**
     * Answers the mobile-data prompt only if it is showing, so tests pass whichever kind of
     * connection the SDK sees.
     */
    private void continueOnMobileData() throws Exception {
        if ("The game data will be downloaded over mobile data. Continue?".equals(alertMessage())) {
            clickDialogButton("btn_positive");
        }
    }

    @Test
    public void aPresentExpansionFileIsCheckedAndNamed() throws Exception {
        startGame();
        expansionFile(false);
        start();
        // Status 7 lists the file name in an array. It is waited for because the check runs in the
        // background, and the statuses before it are read only afterwards.
        waitFor(() -> status.contains("{\"status\":\"7\",\"obbName\":[\"" + OBB + "\"]}"));
        assertEquals("{\"status\":\"4\"}", status.get(0));
        assertEquals("{\"status\":\"5\",\"progress\":\"100\"}", status.get(1));
        assertEquals("1", PreferencesUtil.getPreferences(game, "pritatixConfig", "obbStatus"));
    }

    @Test
    public void aCorruptFileIsDeletedAndDownloadedOnceMore() throws Exception {
        startGame();
        File file = expansionFile(true);
        start();
        // The corrupt file must be deleted before any new download begins.
        waitFor(() -> !file.exists());
        continueOnMobileData();
        waitFor(() -> status.contains("{\"status\":\"3\"}"));
        assertEquals("{\"status\":\"4\"}", status.get(0));
        assertTrue(status.contains("{\"status\":\"1\"}"));
        // No status 7 may appear, because the file that failed its check was removed.
        assertFalse(status.toString().contains("\"7\""));
    }

    @Test
    public void withoutTheFileTheDownloadServicesLicenceCheckRefuses() throws Exception {
        startGame();
        start();
        continueOnMobileData();
        waitFor(() -> status.size() == 2);
        // With no file, the statuses are exactly 1 then 3, and the service started is the plug's
        // download service.
        assertEquals("[{\"status\":\"1\"}, {\"status\":\"3\"}]", status.toString());
        assertEquals(GoogleplayDownloaderService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }
}
