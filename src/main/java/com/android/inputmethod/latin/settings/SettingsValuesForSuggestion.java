package com.android.inputmethod.latin.settings;

/**
 * Suggestion settings handed to a dictionary; the dictionaries here do not read them.
 */
public class SettingsValuesForSuggestion {
}
