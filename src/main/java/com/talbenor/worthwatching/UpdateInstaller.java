/*
 * Streams an APK file into a PackageInstaller session and commits it. install returns once the
 * commit is handed to the system, and the installer's verdict arrives later as a broadcast to
 * InstallResultReceiver. An IOException from opening the file, from creating or opening the
 * session, or from writing reaches the caller. reporter is the static link through which that
 * receiver reaches the live activity's channel.
 */
package com.talbenor.worthwatching;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import app.games.StatusReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The self-update installer. */
public final class UpdateInstaller {
    // Set by MainActivity while it lives; InstallResultReceiver reports results through it.
    public static StatusReporter reporter;

    /** Installs [apk] through a PackageInstaller session; the result arrives at InstallResultReceiver. */
    public static void install(Activity activity, File apk) throws IOException {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        // The file is opened first, so a missing one fails before any session exists.
        try (InputStream in = new FileInputStream(apk)) {
            // MODE_FULL_INSTALL asks for a complete package, not extra splits for an installed
            // one.
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // The stream is closed before commit, as the installer requires.
                // A plain loop: InputStream.transferTo needs API 33, above the manifest's minSdk.
                try (OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Only n bytes go out each time, since a read may fill less than the 64
                        // KiB buffer; -1 marks the end of the file.
                        out.write(buffer, 0, n);
                    }
                }
                // Mutable on S and later, as the installer fills in the status extras.
                PendingIntent status = PendingIntent.getBroadcast(activity, 0,
                        new Intent(activity, InstallResultReceiver.class),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                : PendingIntent.FLAG_UPDATE_CURRENT);
                // Every install builds the same explicit intent with request code 0, so the
                // PendingIntent is shared and updated in place; the test host finds it again
                // through that same match.
                session.commit(status.getIntentSender());
            }
        }
    }
}
