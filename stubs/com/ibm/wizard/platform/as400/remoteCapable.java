package com.ibm.wizard.platform.as400;

/** Stand-in for the installer framework's marker of beans that can run against a remote OS/400. */
public interface remoteCapable {
}
