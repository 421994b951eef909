/*
 * Lists push notification categories, each with a description, an importance and a priority, and
 * maps them to and from integer codes equal to their declaration order. One on/off flag per
 * category is kept in SharedPreferences, keyed by that same ordinal. Inserting or reordering
 * constants therefore changes which code and which saved flag each category gets.
 */
package com.quavazo.mynews360.logic;

import android.content.SharedPreferences;

import com.quavazo.mynews360.MyNewsApp;

public enum PushNoteType {
    BREAKING_NEWS ("Breaking News", 4, 1),
    DAILY_DELIVERY("Daily Delivery", 3, 1),
    MTS_ALERT     ("Team Alerts", 4, 2),
    MTS_SCHEDULE  ("Team Schedule Updates", 3, 1),
    MTS_SCORES    ("Team Score Updates", 2, 0),
    MTS_NEWS      ("Team News", 2, 0),
    WEATHER       ("Severe Weather", 4, 2);

    private int _importance; // for channel group
    private int _priority;   // for group ordering
    private String _description;
    private final static String PREFS_NAME = "MyNews_PushNoteType";

    PushNoteType(String description, int importance, int priority) {
        // A null description throws during enum initialisation, so the whole type fails on first
        // use.
        if (description == null) {
            throw new RuntimeException("Add description!");
        }

        _description = description;
        _importance = importance;
        _priority = priority;
    }

    public static PushNoteType from(Number i) {
       return from(i, null);
    }

    /**
     * Truncates with intValue, e.g. 2.9 gives MTS_ALERT; anything outside 0 to 6, including -1
     * from toInt(null), returns defVal, which the one-argument form passes as null.
     */
    public static PushNoteType from(Number i, PushNoteType defVal) {
        int ord = i.intValue();
        PushNoteType[] values = PushNoteType.values();
        if (ord >= 0 && ord < values.length) {
            return values[ord];
        }

        return defVal;
    }

    public static int toInt(PushNoteType type) {
        if (type == null) {
            return -1;
        }

        return type.ordinal();
    }

    public int toInt() {
        return ordinal();
    }

    public static int getImportance(PushNoteType p) {
        return p._importance;
    }

    public static int getPriority(PushNoteType p) {
        return p._priority;
    }

    public static String getDescription(PushNoteType p) {
        return p._description;
    }

    public static void enable(PushNoteType p) {
        SharedPreferences sharedPref = MyNewsApp.getSharedPreferences(PREFS_NAME);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key joins the prefs name and the ordinal, e.g. WEATHER uses MyNews_PushNoteType_6.
        editor.putBoolean(PREFS_NAME + "_" + String.valueOf(p.toInt()), true);
        editor.commit();
    }

    public static void disable(PushNoteType p) {
        SharedPreferences sharedPref = MyNewsApp.getSharedPreferences(PREFS_NAME);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PREFS_NAME + "_" + String.valueOf(p.toInt()), false);
        editor.commit();
    }

    public static boolean isEnabled(PushNoteType p) {
        SharedPreferences sharedPref = MyNewsApp.getSharedPreferences(PREFS_NAME);
        // A category never written counts as enabled.
        return sharedPref.getBoolean(PREFS_NAME + "_" + String.valueOf(p.toInt()), true);
    }

    public int getImportance() {
        return _importance;
    }

    public int getPriority() {
        return _priority;
    }
}
