/*
 * Checks the update path end to end. Host.installUpdate calls MainActivity's channel,
 * UpdateInstaller commits a session, and status broadcasts to InstallResultReceiver become
 * installResult calls seen in the MethodChannel log. Each test gets a fresh Host and a set-up
 * MainActivity, so UpdateInstaller.reporter is live. status sends one status broadcast straight to
 * the receiver and idles, so it is handled before the assertions.
 */
package com.talbenor.worthwatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Host host;
    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        host = new Host();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    void status(Intent extras) {
        // setClass makes the intent explicit for the receiver; its extras carry the status as the
        // installer would.
        host.app.sendBroadcast(extras.setClass(host.app, InstallResultReceiver.class));
        Host.idle();
    }

    @Test
    public void installUpdateCommitsASessionAndAnswersSuccess() throws Exception {
        File apk = folder.newFile("update.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // The answer came through success with Boolean.TRUE, on the main looper.
        assertEquals("success true on main", Host.installUpdate(apk.getPath()));
        PackageInstaller installer = host.app.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
        // The first recorded broadcast is the commit's status intent, addressed to
        // InstallResultReceiver.
        Intent committed = shadowOf(host.app).getBroadcastIntents().get(0);
        assertEquals(InstallResultReceiver.class.getName(), committed.getComponent().getClassName());
    }

    @Test
    public void installUpdateOfAMissingFileAnswersTheErrorAndLogsIt() throws Exception {
        String path = new File(folder.getRoot(), "missing.apk").getPath();
        // The error text is the FileNotFoundException message: the path plus " (No such file or
        // directory)".
        assertEquals("error INSTALL_FAILED " + path + " (No such file or directory) on main", Host.installUpdate(path));
        assertTrue(ShadowLog.getLogsForTag("WatchScore").get(0).msg.startsWith("Update install failed to start: "));
        // The missing file stopped the call before any session was created.
        assertTrue(host.app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void installerAnswerReachesTheChannelAsInstallResult() throws Exception {
        File apk = folder.newFile("update.apk");
        // An empty file is enough to commit a session.
        Host.installUpdate(apk.getPath());
        // Cleared so that only the answer's log lines count.
        ShadowLog.clear();
        host.installerAnswers(PackageInstaller.STATUS_SUCCESS, "done");
        assertEquals(Collections.singletonList("{status=success, message=done}"), Host.installResults());
    }

    @Test
    public void statusCodesMapToReasons() {
        // 99 is an unknown code and reads as failure, as does a status intent with no status at
        // all, whose message is then null.
        int[] codes = {PackageInstaller.STATUS_FAILURE, PackageInstaller.STATUS_FAILURE_BLOCKED,
            PackageInstaller.STATUS_FAILURE_ABORTED, PackageInstaller.STATUS_FAILURE_INVALID,
            PackageInstaller.STATUS_FAILURE_CONFLICT, PackageInstaller.STATUS_FAILURE_STORAGE,
            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE, 99};
        for (int code : codes) status(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, code).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "m"));
        status(new Intent());
        assertEquals(Arrays.asList("{status=failure, message=m}", "{status=blocked, message=m}", "{status=aborted, message=m}",
                "{status=invalid, message=m}", "{status=conflict, message=m}", "{status=storage, message=m}",
                "{status=incompatible, message=m}", "{status=failure, message=m}", "{status=failure, message=null}"), Host.installResults());
    }

    @Test
    public void pendingUserActionStartsTheConfirmationAndReportsNothing() {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // A pending user action starts the installer's confirmation intent, with
        // FLAG_ACTIVITY_NEW_TASK because it is started outside an activity.
        status(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Without EXTRA_INTENT nothing is started, and neither case reaches the channel.
        status(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertTrue(Host.installResults().isEmpty());
    }

    @Test
    public void afterDestroyTheResultIsOnlyLogged() {
        // Once MainActivity is destroyed there is no channel to answer; the receiver then only
        // logs the status name and the message, which is null here.
        main.pause().stop().destroy();
        status(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertTrue(Host.installResults().isEmpty());
        assertEquals("Update install finished: success (null)", ShadowLog.getLogsForTag("WatchScore").get(0).msg);
    }
}
