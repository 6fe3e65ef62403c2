package com.talnevex.blueredsdk;

public final class BuildConfig {
    public static final Integer LOG_LEVEL = 0;
}
