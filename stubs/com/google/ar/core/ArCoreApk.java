// Stand-in for ARCore's install helper: answers from the device's AR feature flag and whether
// the ARCore package is installed, and sends the user to its store page to install it.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {

    private static final String ARCORE_PACKAGE = "com.google.ar.core";
    private static final String AR_FEATURE = "android.hardware.camera.ar";

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    private boolean installRequested = false;

    public enum Availability {
        SUPPORTED_INSTALLED(false, true),
        SUPPORTED_NOT_INSTALLED(false, true),
        UNSUPPORTED_DEVICE_NOT_CAPABLE(false, false);

        private final boolean transientState;
        private final boolean supported;

        Availability(boolean transientState, boolean supported) {
            this.transientState = transientState;
            this.supported = supported;
        }

        public boolean isTransient() {
            return transientState;
        }

        public boolean isSupported() {
            return supported;
        }
    }

    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }

    private ArCoreApk() {}

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        if (!context.getPackageManager().hasSystemFeature(AR_FEATURE)) {
            return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
        return isInstalled(context) ? Availability.SUPPORTED_INSTALLED : Availability.SUPPORTED_NOT_INSTALLED;
    }

    /**
     * The first request (or any the user asked for) opens the store page. Any later request without
     * the package installed means the user declined.
     */
    public synchronized InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableUserDeclinedInstallationException {
        if (isInstalled(activity)) {
            installRequested = false;
            return InstallStatus.INSTALLED;
        }
        if (installRequested && !userRequestedInstall) {
            throw new UnavailableUserDeclinedInstallationException();
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ARCORE_PACKAGE)));
        installRequested = true;
        return InstallStatus.INSTALL_REQUESTED;
    }

    private static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ARCORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
