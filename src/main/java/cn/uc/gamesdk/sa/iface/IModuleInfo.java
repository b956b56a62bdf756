/*
 * Pairs a module's apk path with the DexClassLoader that loads its classes.
 */
package cn.uc.gamesdk.sa.iface;

import dalvik.system.DexClassLoader;

/**
 * A loaded module: its apk file and the loader of its classes.
 */
public interface IModuleInfo {
    DexClassLoader getClassLoader();

    String getApkPath();
}
