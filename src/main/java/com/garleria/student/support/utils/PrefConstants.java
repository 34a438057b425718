package com.garleria.student.support.utils;

public class PrefConstants {

    /**
     * Preference key names. KEY_REGISTRATION_ID and KEY_RANDOM_ID hold the same string, so both
     * name one entry.
     */
    public static String KEY_REGISTRATION_ID = "registration_id";
    public static String KEY_RANDOM_ID = "registration_id";
    public static String IS_VISITOR_MODE = "isVisitorMode";

}
