package br.alrolor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
