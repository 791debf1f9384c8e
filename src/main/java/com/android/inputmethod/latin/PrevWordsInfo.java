package com.android.inputmethod.latin;

/**
 * The words before the one being typed, handed to a dictionary; the dictionaries here do not
 * read it.
 */
public class PrevWordsInfo {
}
