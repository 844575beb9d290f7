/*
 * Database file name and schema version; raising the version wipes tables.
 */
package com.melritix.db;

public class TTS_DBinfo {

    public static final int Database_Version = 3;
    public static final String DATABASE_NAME = "tts";

}
