package com.quamevan.ultra.util;

import android.content.pm.ApplicationInfo;

/**
 * An installed app and whether it is on the whitelist.
 */
public class AppSelectInfo {
    public ApplicationInfo myAppInfo;
    /**
     * True when the package of myAppInfo is in the stored whitelist.
     */
    public boolean selected;
}
