/*
 * Lists class names in the app's installed APKs that start with any of the given prefixes.
 * getSourcePaths collects the base APK path plus any split APK paths. getFileNameByPackageName
 * then opens each path as a DexFile, walks its entries and keeps the matches in a set. With no
 * prefixes the result is empty.
 */
package com.drametor.mwsdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassUtils {
    /**
     * 扫描应用dex中以指定前缀开头的所有类名
     *
     * @param application 应用
     * @param prefixes    类名前缀，如包名
     * @return 所有匹配的class名字的集合
     */
    public static Set<String> getFileNameByPackageName(Application application, String... prefixes) throws PackageManager.NameNotFoundException {
        final Set<String> classNames = new HashSet<>();

        // Throws NameNotFoundException out of this method if the app's own package cannot be
        // resolved.
        List<String> paths = getSourcePaths(application);
        for (final String path : paths) {
            DexFile dexfile = null;
            try {
                dexfile = new DexFile(path);
                Enumeration<String> dexEntries = dexfile.entries();
                while (dexEntries.hasMoreElements()) {
                    final String className = dexEntries.nextElement();
                    // A name that matches several prefixes is stored once, because classNames is a
                    // Set.
                    for (String prefix : prefixes) {
                        if (className.startsWith(prefix)) {
                            classNames.add(className);
                        }
                    }
                }
            } catch (IOException e) {
                // A path that cannot be opened is logged and skipped while the remaining paths are
                // still scanned, so the result can be partial.
                e.printStackTrace();
            } finally {
                if (null != dexfile) {
                    try {
                        dexfile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return classNames;
    }

    private static List<String> getSourcePaths(Context context) throws PackageManager.NameNotFoundException {
        final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        List<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(applicationInfo.sourceDir);
        // splitSourceDirs exists only from Lollipop; on older devices and unsplit apps only the
        // base APK is scanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != applicationInfo.splitSourceDirs) {
                sourcePaths.addAll(Arrays.asList(applicationInfo.splitSourceDirs));
            }
        }
        return sourcePaths;
    }
}
