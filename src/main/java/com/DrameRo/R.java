package com.DrameRo;

/**
 * Resource IDs of the library module.
 * <br>This file is generated - DO NOT EDIT.
 */
public final class R {

    public static final class style {
        public final static int AppBaseTheme = 0x7f0f0007;

        // Application theme.
        public final static int AppTheme = 0x7f0f0008;
    }
    public static final class string {
        public final static int app_name = 0x7f0e003d;
        public final static int hello_world = 0x7f0e00b3;
        public final static int menu_settings = 0x7f0e00de;
    }
}
