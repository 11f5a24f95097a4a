/*
 * Robolectric tests that pin the behaviour of the SDK's utilities: the Google Play tip dialog, zip
 * extraction, file and SD-card input and output, the appending file log, properties storage, and
 * asset and error-text lookup. Each test writes under the app's files directory or the emulated
 * external storage. It then checks the result through the same helpers, mainly FileUtil.loadData,
 * so a fault in one helper can fail several tests. The private zip helper builds the archives
 * these tests read.
 */
package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.pritatix.sdk.channel.googleplay.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The tip dialog, ZipUtil, FileUtil, FileLogUtil, PropertiesUtil and ResUtil work as written. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Root of every archive, folder and file the tests write; the zip helper always writes
     * pack.zip here and overwrites it.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    /**
     * Writes the entries in the order given and returns the archive file.
     */
    private File zip(String... names) throws Exception {
        File file = new File(dir, "pack.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                // streamed: each entry's size follows its data
                zip.putNextEntry(new ZipEntry(name));
                // A name ending in '/' becomes an empty folder entry; any other holds 'data of '
                // plus its name, so 'other/b.txt' holds 'data of other/b.txt'.
                zip.write(name.endsWith("/") ? new byte[0] : ("data of " + name).getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void tipDialogShowsItsTextAndButtonsAlsoAfterARotation() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the dialog.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<Integer> clicks = new ArrayList<>();
        TipDialog tip = new TipDialog("Notice", "Order pending");
        tip.setOnConfirmListener((dialog, which) -> clicks.add(which));
        tip.setOnCancleListener((dialog, which) -> clicks.add(which));
        // show() only commits a fragment transaction, and the idle that follows runs it, so the
        // dialog exists before the activity is recreated.
        tip.show(controller.get().getFragmentManager(), "tip");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys the activity and rebuilds it from saved state; the test expects the
        // restored dialog to show the same message and still reach the listeners set before.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Order pending", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the confirm listener may have fired, and only once; BUTTON_POSITIVE is -1, so the
        // list reads '[-1]'.
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
    }

    @Test
    public void zipUtilFlattensOrKeepsPathsAndMakesUnlistedFolders() throws Exception {
        // A folder entry, a nested file with no entry for its folder, a path that climbs out with
        // '..', and a file outside res/.
        File zip = zip("res/", "res/img/a.png", "res/../../evil.txt", "other/b.txt");
        File flat = new File(dir, "flat");
        // Without a prefix, the test expects folders to be dropped and each file written under its
        // bare name straight into flat.
        ZipUtil.unzip(zip.getPath(), flat.getPath());
        assertTrue(new File(flat, "a.png").exists() && new File(flat, "b.txt").exists());
        File kept = new File(dir, "kept");
        // With a prefix, only entries under res/ are kept, each with its full path, so a.png lands
        // in kept/res/img although the archive has no res/img/ entry.
        ZipUtil.unzip("res/", zip.getPath(), kept.getPath());
        assertEquals("data of res/img/a.png", FileUtil.loadData(kept.getPath() + "/res/img", "a.png"));
        // Under kept, res/../../evil.txt would resolve to dir/evil.txt, so its absence shows that
        // the climbing entry was not written there.
        assertFalse(new File(dir, "evil.txt").exists());
        // Entries outside the prefix are skipped, and no folder is made for them.
        assertFalse(new File(kept, "other").exists());
    }

    @Test
    public void fileUtilsAndPropertiesRoundTrip() throws Exception {
        // The folder a does not exist yet; saveData is expected to create it.
        FileUtil.saveData("line", dir.getPath() + "/a", "f.txt");
        assertEquals("line", FileUtil.loadData(dir.getPath() + "/a", "f.txt"));
        // A missing file gives null, not an exception.
        assertNull(FileUtil.loadData(dir.getPath() + "/a", "none.txt"));
        // 700 copies of one character that takes three bytes in UTF-8, 2100 bytes in all, so the
        // SD-card round trip must keep multi-byte text intact.
        String text = new String(new char[700]).replace("\0", "\u897f");
        // The SD-card calls below run only once the emulated storage reports that it is mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtil.saveToSDCard("pritatixSdk", "u.txt", text));
        assertEquals(text, FileUtil.readFromSDCard("pritatixSdk", "u.txt"));
        // copyFile returns the new file, which sits under b with the source's name.
        File copy = FileUtil.copyFile(dir.getPath() + "/a/f.txt", dir.getPath() + "/b");
        assertEquals("line", FileUtil.loadData(copy.getParent(), "f.txt"));
        // Passing true removes the folder b itself as well as what it holds.
        FileUtil.cleanDirectory(new File(dir, "b"), true);
        assertFalse(new File(dir, "b").exists());
        // writeLog appends with no separator to a file in the external storage root, so two writes
        // read back as 'onetwo'.
        FileLogUtil.writeLog("sdk.log", "one");
        FileLogUtil.writeLog("sdk.log", "two");
        assertEquals("onetwo", FileUtil.loadData(Environment.getExternalStorageDirectory().getPath(), "sdk.log"));

        Properties properties = new Properties();
        properties.setProperty("hotfix", "3");
        assertTrue(PropertiesUtil.saveConfig(dir.getPath() + "/cfg", "hotfix.properties", properties));
        assertEquals("3", PropertiesUtil.loadConfig(dir.getPath() + "/cfg", "hotfix.properties").getProperty("hotfix"));
        // A properties file that does not exist gives an empty Properties, not null.
        assertTrue(PropertiesUtil.loadConfig(dir.getPath() + "/cfg", "none.properties").isEmpty());
    }

    @Test
    public void resUtilFindsAssetsAndErrorTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("file:///android_asset/html/protocol.html", ResUtil.getAssetFileUri(activity, "html", "protocol.html", true));
        assertEquals("file:///android_asset/html/error.html", ResUtil.getAssetFileUri(activity, "html/", "error.html", false));
        // Error texts are found by their code as a string; an unknown code gives an empty string.
        assertEquals("XXX failed: wrong password", ResUtil.getErrorcodeString(activity, "10002"));
        assertEquals("", ResUtil.getErrorcodeString(activity, "99999"));
        assertTrue(FileUtil.readFromAssets(activity, "pritatix.properties").contains("game=xiyou"));
    }
}
