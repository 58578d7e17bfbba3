package com.melvezo.wargame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "world.war.game.zombie.wave";
    public static final String BUILD_TYPE = "release";

    public static final String buildTime = "2020/10/07 21:56:02";
    public static final boolean IS_RELEASE = true;
    public static final boolean IS_TEST = false;

    public static final int VERSION_CODE = 2;
    public static final java.lang.String VERSION_NAME = "1.2";
}
