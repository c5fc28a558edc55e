// Stand-in for the crash-reporting kit (Crashlytics) handed to Fabric.
package com.crashlytics.android;

/**
 * Empty in this stub, unlike the real Crashlytics, which has static methods such as logException.
 */
public class Crashlytics {
}
