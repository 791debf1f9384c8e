package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics Tracker type (Google Play services is not served here); the app only
 * holds a reference, which stays null.
 */
public class i {
}
