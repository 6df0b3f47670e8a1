package com.valnofen.tmeet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
