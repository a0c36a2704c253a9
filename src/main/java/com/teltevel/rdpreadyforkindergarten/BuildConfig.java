package com.teltevel.rdpreadyforkindergarten;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
