/*
 * Holds a single instance, set by init and returned by getInstance, which gives null until init
 * has run. All state sits in the private "white_list" preferences file: getPackages copies the
 * stored name set, addApp and removeApp change that copy and write it back, and getWhiteListApp
 * marks each installed app selected when its name is in the set.
 */
package com.quamevan.ultra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The apps that auto boost never closes, kept as a set of package names in SharedPreferences.
 */
public class AppWhiteList {
    private static final String KEY_WHITE_LIST = "KEY_WHITE_LIST";
    private static AppWhiteList instance;
    /**
     * Always the application context, since init passes that, so no activity is held.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private AppWhiteList(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("white_list", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling again replaces the instance; the whitelist survives because it is stored in
        // preferences.
        instance = new AppWhiteList(context.getApplicationContext());
    }

    public static AppWhiteList getInstance() {
        return instance;
    }

    /**
     * Every installed app but this one and the system's, sorted by label, selected when whitelisted.
     */
    public List<AppSelectInfo> getWhiteListApp() {
        PackageManager packageManager = context.getPackageManager();
        Set<String> whiteList = getPackages();
        Map<AppSelectInfo, String> labels = new HashMap<>();
        List<AppSelectInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // FLAG_SYSTEM is one bit, so the AND is zero only for apps without it.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                AppSelectInfo app = new AppSelectInfo();
                app.myAppInfo = info;
                app.selected = whiteList.contains(info.packageName);
                apps.add(app);
                // AppSelectInfo has no equals or hashCode, so the map is keyed by identity and
                // each label is loaded once instead of on every comparison.
                labels.put(app, info.loadLabel(packageManager).toString());
            }
        }
        // Case is ignored, so a label "beta" sorts before "Gamma".
        Collections.sort(apps, (a, b) -> labels.get(a).compareToIgnoreCase(labels.get(b)));
        return apps;
    }

    public void addApp(String packageName) {
        Set<String> packages = getPackages();
        packages.add(packageName);
        // apply writes to disk later but updates the in-memory set now, so the next getPackages
        // already sees the change.
        preferences.edit().putStringSet(KEY_WHITE_LIST, packages).apply();
    }

    public void removeApp(String packageName) {
        Set<String> packages = getPackages();
        packages.remove(packageName);
        preferences.edit().putStringSet(KEY_WHITE_LIST, packages).apply();
    }

    /** A copy, since the set that SharedPreferences returns must not be changed. */
    private Set<String> getPackages() {
        return new HashSet<>(preferences.getStringSet(KEY_WHITE_LIST, Collections.emptySet()));
    }
}
