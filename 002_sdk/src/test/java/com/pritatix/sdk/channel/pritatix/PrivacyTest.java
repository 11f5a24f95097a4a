/*
 * Checks the privacy consent record. Agreeing on first login sends one report to the server and
 * writes a DES-encrypted record: the account sid followed by a date two years ahead. A still-valid
 * record stops the next prompt, and an expired one brings it back. Withdrawing in the account
 * center ends the game and clears both the login and the date in the record.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;

import org.junit.Test;

import java.security.Permission;
import java.util.Calendar;

/** Privacy consent on a user's first login, kept two years, withdrawn in the account center. */
public class PrivacyTest extends SdkTestBase {
    /**
     * Name of the consent record file. It is read and written through FileUtil's Pritatix data
     * helpers, and its content is encrypted with DesUtil under the key used throughout this class.
     */
    private static final String RECORD = "xiyou_privacyPolicyData.txt";

    @Test
    public void agreeingReportsAndRecordsConsentForTwoYears() throws Exception {
        permissionsGranted();
        startGame();
        PlatformServer.Account ann = server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        assertEquals(1, server.privacyReports.size());
        assertEquals(ann.sid, server.privacyReports.get(0).get("account"));
        // The single report must carry the account's sid and node 1.
        assertEquals("1", server.privacyReports.get(0).get("node"));
        Calendar twoYears = Calendar.getInstance();
        twoYears.add(Calendar.YEAR, 2);
        // The expected plaintext is the sid joined directly to today's date plus two years,
        // formatted yyyy-MM-dd.
        assertEquals(ann.sid + DateUtil.getTimeFormat(twoYears.getTime(), "yyyy-MM-dd"),
                DesUtil.decrypt(FileUtil.loadPritatixData(RECORD), "pritatix"));

        // Logging out and back in while the record is still valid must not prompt again, so the
        // report count stays at one.
        PritatixSDK.getInstance().logout(null);
        loginWithAccount("ann@example.com", "secret1");
        assertEquals(1, server.privacyReports.size());
    }

    @Test
    public void anExpiredRecordAsksAgain() throws Exception {
        permissionsGranted();
        startGame();
        PlatformServer.Account ann = server.addAccount("ann@example.com", "secret1");
        // A record whose date has already passed is planted before login, so the SDK must treat
        // consent as expired and report again.
        FileUtil.savePritatixData(DesUtil.encrypt(ann.sid + "2020-01-01", "pritatix"), RECORD);
        loginWithAccount("ann@example.com", "secret1");
        assertEquals(1, server.privacyReports.size());
    }

    @Test
    public void theAccountCenterPrivacyPageWithdrawsConsent() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().accountCenter(null);
        clickRow(dialogView("accountCenter"), "Privacy");
        Button withdraw = (Button) find(dialogView("privacyProtocolDialog"), "btn_left");
        assertEquals("Withdraw consent", withdraw.getText().toString());
        click(dialogView("privacyProtocolDialog"), "btn_left");
        // Withdrawing is expected to call System.exit(0). A temporary SecurityManager turns that
        // call into an exception carrying the status, so the test JVM keeps running. The empty
        // checkPermission lets every other check pass.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            clickDialogButton("btn_negative");
        } catch (SecurityException closed) {
            assertEquals("exit 0", closed.getMessage());
        } finally {
            // Restoring the previous manager in finally means later tests do not have their exits
            // blocked.
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
        assertNull(PritatixUserManagerLite.getInstance().getLoginUser());
        // After withdrawal the decrypted record must hold no date; the check looks for the 20 that
        // starts every year from 2000 to 2099.
        assertFalse(DesUtil.decrypt(FileUtil.loadPritatixData(RECORD), "pritatix").contains("20"));
    }
}
