package com.crashlytics.android;

/**
 * Stand-in for the crash report kit of the Fabric SDK, which no registry here serves: it reports
 * nothing.
 */
public class Crashlytics {
}
