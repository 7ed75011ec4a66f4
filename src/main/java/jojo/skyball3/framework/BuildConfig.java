package jojo.skyball3.framework;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
