package com.ec.union.notice;

public class Config {

    /**
     * The permissions that the notice needs: none.
     */
    public static final String[] PLATFORM_PERMISSION = {};
}
