/*
 * Reads what the loader needs about one module APK from the archive itself: its package name, its
 * version code, and two meta-data lists naming the modules it depends on and the functions it
 * serves. All values are read once in the constructor and then only returned. The module's
 * ModuleClassLoader is built by the caller and kept alongside so the registry can reach it.
 */
package cn.uc.gamesdk.sa.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.IModuleInfo;

import dalvik.system.DexClassLoader;

public class ModuleInfo implements IModuleInfo {
	private static final String DEPENDS_KEY = "depends";
	private static final String FUNCTIONS_KEY = "functions";

	private ModuleClassLoader classLoader = null;
	private String apkPath = null;
	private String packageName = "";
	private int versionCode = -1;
	private String[] depends = null;
	private String[] functions = null;
	private Context context;

	/**
	 * Returns the same loader as getLoader, typed as DexClassLoader for the interface.
	 */
	@Override
	public DexClassLoader getClassLoader() {
		return getLoader();
	}

	public ModuleInfo(Context context, String apkPath, ModuleClassLoader classLoader) {
		this.apkPath = apkPath;
		this.classLoader = classLoader;
		this.context = context;

		PackageManager pm = context.getPackageManager();
		// A null result means the archive could not be parsed. The package name then stays empty
		// and the version stays -1.
		PackageInfo pInfo = pm.getPackageArchiveInfo(this.apkPath, PackageManager.GET_ACTIVITIES);
		if (pInfo != null) {
			packageName = pInfo.applicationInfo.packageName;
			versionCode = pInfo.versionCode;
		}

		// Both values are comma-separated meta-data lists. With no meta-data or no such key, split
		// gives a one-element array holding an empty string.
		depends = readMetaData(pm, DEPENDS_KEY).split(",");
		functions = readMetaData(pm, FUNCTIONS_KEY).split(",");
	}

	/**
	 * Parses the archive again on each call, so the constructor reads the APK three times.
	 */
	private String readMetaData(PackageManager pm, String key) {
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
		if (packageInfo != null) {
			ApplicationInfo info = packageInfo.applicationInfo;
			if (info.metaData != null) {
				// Only the whole value is trimmed. Callers trim the single items after splitting.
				return info.metaData.getString(key, "").trim();
			}
		}
		return "";
	}

	public String[] getDepends() {
		return depends;
	}

	public String[] getFunctions() {
		return functions;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getApkPath() {
		return apkPath;
	}

	public int getPackageVersion() {
		return versionCode;
	}

	public ModuleClassLoader getLoader() {
		return classLoader;
	}

}
