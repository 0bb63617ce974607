// Stand-in for ARCore's exception: the user was sent to install ARCore and came back without it.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {

    public UnavailableUserDeclinedInstallationException() {
        super("The user declined installation of ARCore");
    }
}
