package com.android.inputmethod.keyboard;

/**
 * Touch proximity data handed to a dictionary; the dictionaries here do not read it.
 */
public class ProximityInfo {
}
