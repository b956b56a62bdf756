/*
 * Copies the module APKs named in an asset list file into the app's data directory and loads them
 * into ModuleClassLoader instances, starting from the root plugin. Extraction is skipped when the
 * directory already holds files and its modification time matches the one saved in preferences. A
 * lock file or a mismatched time wipes the directory first. Loading follows the depends meta-data
 * depth first and registers each module with the root loader after its dependencies. It then
 * deletes files the walk did not reach and records the directory time. On failure the directory is
 * cleared and ModuleManager.initModules is retried once, gated by the static retried flag.
 */
package cn.uc.gamesdk.sa.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import cn.uc.gamesdk.sa.log.Logger;
import cn.uc.gamesdk.sa.util.AppContextHolder;
import cn.uc.gamesdk.sa.util.FileUtil2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;

/**
 * 
 * ModuleProcess. 模块解压和加载 <br/>
 */
public final class ModuleProcess {
	/**
	 * Starts true. The first failure sets it to false before the nested retry, so a failure inside
	 * that retry does not recurse again but resets it to true.
	 */
	private static boolean retried = true;
	private static final String LOCK_SUFFIX = ".lock";
	private static final String ROOT_DIR_NAME = "ucgamesdk";
	private static final String MODULES_DIR = "modules";
	private static final String ROOT_PLUGIN_PREFIX = "sdkplugin_root";
	private static final String PREF_NAME = "cn.uc.gamesdk.pref";
	private static final String PREF_DATE_KEY = "cn.uc.gamesdk.modules.date";
	private static final String TAG = "ModuleProcess";
	/**
	 * Lower-case names, without extension, of the modules reached in the current load. They are
	 * used to skip dependencies already loaded and to pick the files to delete.
	 */
	private HashSet<String> loadedFiles = new HashSet<String>();

	private String getModulesDir() {
		String assetfolder = ROOT_DIR_NAME + File.separator + MODULES_DIR;
		String dstfolder = AppContextHolder.context.getFilesDir().getParent() + File.separator + assetfolder;
		// 路径结尾加/
		dstfolder += File.separator;
		return dstfolder;
	}

	private boolean isLocked() {
		// 判断锁文件是否存在
		// 数据目录+assetfolder+.lock
		String lockFilePath = getModulesDir() + LOCK_SUFFIX;
		return FileUtil2.fileExists(lockFilePath);
	}

	/**
	 * 判断目录时间与SharedPreferences中的时间是否相等，相等为true
	 * 
	 * @param dstfolder
	 * @return
	 */
	private boolean isUpToDate(String dstfolder) {
		boolean result = false;
		File file = new File(dstfolder);
		if (file.exists() && file.isDirectory()) {
			long lastModifiedTime = file.lastModified();
			SharedPreferences pref = AppContextHolder.context.getSharedPreferences(PREF_NAME,
			        Context.MODE_PRIVATE);
			long modulesDate = pref.getLong(PREF_DATE_KEY, 0);
			// Any difference counts as stale, including when no time was ever saved and the
			// default 0 is compared.
			if (lastModifiedTime == modulesDate) {
				result = true;
			}
		}
		return result;
	}

	public boolean releaseAll(String assetfolder, String dstfolder, String mlFileName) {
		// 拷贝模块文件到dstFolder
		boolean succ = true;

		AssetManager assetManager = AppContextHolder.context.getAssets();
		BufferedReader br = null;
		try {
			// 任一个释放失败则停止，并删除整个目录
			InputStream listStream = assetManager.open(assetfolder + File.separator + mlFileName);

			br = new BufferedReader(new InputStreamReader(listStream));
			// 将文件建设到模块存放目录下
			byte[] buffer = new byte[1024 * 4];
			FileUtil2.makeDirs(dstfolder);
			int size = 0;
			String modulename = null;
			while ((modulename = br.readLine()) != null) {
				// A list line may carry several comma-separated fields. Only the first, the file
				// name, is used: "a.apk,x" gives "a.apk".
				String[] ms = modulename.split(",");
				modulename = ms[0];
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					inputStream = assetManager.open(assetfolder + File.separator + modulename);
					// false means an existing file is truncated, not appended to.
					fileOutputStream = new FileOutputStream(new File(dstfolder + File.separator + modulename), false);
					// read data from inputStream
					// write data to fileOutputStream
					while ((size = inputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, size);
					}
				} catch (IOException ioe) {
					Logger.logErrorWithCategory(TAG, "releaseAll", "io", "", ioe, 2);
					succ = false;
					// Stops at the first module that fails. The whole directory is then deleted
					// below, so a partial extraction is never left behind.
					break;
				} finally {
					closeQuietly(fileOutputStream);
					closeQuietly(inputStream);
				}
			}

		} catch (IOException ioe) {
			// Reached when the list file itself cannot be opened or read.
			Logger.logErrorWithCategory(TAG, "releaseAll", "io", "", ioe, 2);
			succ = false;
		} finally {
			closeQuietly(br);
		}
		if (!succ) {
			FileUtil2.deleteDir(dstfolder);
		}

		return succ;
	}

	/**
	 * 拷贝模块，目标目录中没有模块文件时从assets释放
	 */
	public boolean extractModules(String assetfolder, String dstfolder, String mlFileName, boolean isDir) {
		// Either way the directory is emptied, so the listFiles check below finds nothing and the
		// modules are extracted again.
		if (isLocked()) {
			// 存在锁文件，删除所有模块文件，重新加载
			FileUtil2.deleteDir(dstfolder);
		} else if (!isUpToDate(dstfolder)) {
			// 版本不一致，删除所有模块文件，重新加载
			FileUtil2.deleteDir(dstfolder);
		}

		// 检查目标目录是否有模块文件，若没有则解压，
		File moduleDir = new File(dstfolder);
		File[] files = moduleDir.listFiles();

		boolean ret = false;
		// Any file in the directory counts as already extracted; the contents are not checked
		// here.
		if (files != null && files.length > 0) {
			ret = true;
		} else {
			ret = releaseAll(assetfolder, dstfolder, mlFileName);

			if (ret) {
				// Saved after copying, so the stored value matches the modification time the
				// directory got from the writes.
				saveModifiedTime(dstfolder);
			}
		}

		return ret;
	}

	/**
	 * 将目录的修改时间写到SharedPreferences
	 * 
	 * @param dstfolder
	 */
	private void saveModifiedTime(String dstfolder) {
		SharedPreferences pref = AppContextHolder.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		long lastModifiedTime = new File(dstfolder).lastModified();
		// commit writes synchronously, so the value is stored before loading begins.
		pref.edit().putLong(PREF_DATE_KEY, lastModifiedTime).commit();
	}

	/**
	 * 
	 * loadModules. <br/>
	 * 从根模块开始加载模块
	 */
	public boolean loadModules(ModuleClassLoader moduleLoader, String strDstfolder, String optimizedFolder) {
		boolean ret = false;
		File dstFile = new File(strDstfolder);
		// A missing directory returns false without the retry below.
		if (!dstFile.exists()) {
			return ret;
		}
		// 加载根部件文件夹
		String[] fileList = dstFile.list();

		if (fileList.length > 0) {
			for (String file : fileList) {
				// Removes the first ".apk" or ".APK" found in the name: "sdkplugin_root_v2.APK"
				// gives "sdkplugin_root_v2". Mixed case such as ".Apk" is left as it is.
				String filename = file.replaceFirst("\\.apk|\\.APK", "");
				// Only the first matching file in list order is loaded, and File.list gives no
				// order guarantee.
				if (filename.toLowerCase().startsWith(ROOT_PLUGIN_PREFIX)) {
					// A fresh set for each attempt, so names from a failed earlier attempt do not
					// count as loaded.
					loadedFiles = new HashSet<String>();
					ret = loadModule(strDstfolder, filename, optimizedFolder, moduleLoader);
					break;
				}
			}

			if (ret) {
				// 移除没有被加载的模块
				fileList = dstFile.list();
				for (String file : fileList) {
					// Any file not reached is deleted, including the ".lock" file, whose name is
					// never in the set.
					if (!loadedFiles.contains(file.replaceFirst("\\.apk|\\.APK", "").toLowerCase())) {
						new File(strDstfolder + File.separator + file).delete();
					}
				}

				// 写入当前的日期
				saveModifiedTime(strDstfolder);
			} else {
				// 清理整个目录 下次重新加载
				if (retried) {
					retried = false;
					Logger.logDebug(TAG, "load", "加载失败，需要重置重新加载");

					loadedFiles.clear();
					// Emptying the directory makes the nested extractModules copy the files again.
					// The nested result becomes this call's result.
					FileUtil2.clearDir(strDstfolder);

					// 当加载失败的时候，使用递归的方式再试一遍
					ret = ModuleManager.getInstance().initModules();
				} else {
					retried = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 
	 * loadModule. <br/>
	 * 加载模块及其依赖，并注册到父级加载器
	 */
	private boolean loadModule(String dstPath, String moduleName, String optimizedFolder, ModuleClassLoader parent) {
		// Dependency names from meta-data are used as given, with ".apk" appended.
		String apkPath = dstPath + File.separator + moduleName + ".apk";
		// 检查模块文件是否为有效的apk
		if (isValidApk(apkPath)) {
			// Every module loader, including those of dependencies, gets the root loader as
			// parent, so all modules are siblings under the root.
			ModuleClassLoader classloader = new ModuleClassLoader(apkPath, optimizedFolder, null, parent);
			ModuleInfo moduleInfo = new ModuleInfo(AppContextHolder.context, apkPath, classloader);
			// 获取模块的信息
			loadedFiles.add(moduleName.toLowerCase());

			// 如果是root模块，需要执行一些操作
			if (moduleName.toLowerCase().startsWith(ROOT_PLUGIN_PREFIX)) {
				setGlobalContext(classloader);
			}

			// 读取depends
			String[] depends = moduleInfo.getDepends();
			// 遍历读取的depends
			boolean dependsStatus = true;
			for (String depend : depends) {
				depend = depend.trim();
				// 检查是否已经加载
				if (!loadedFiles.contains(depend.toLowerCase())) {
					// 检查依赖是否安装
					boolean loadStatus = loadModule(dstPath, depend, optimizedFolder, parent);
					if (loadStatus) {
						// 安装成功
						dependsStatus = true;
					} else {
						dependsStatus = false;
						break;
					}
				}
			}
			// Dependencies register before the module that needs them. A failed dependency stops
			// the walk at once and this module is not registered.
			if (dependsStatus) {
				// 向父级加载器注册本模块，并将所有的函数映射向上注册
				parent.register(moduleInfo);
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * setGlobalContext. <br/>
	 * 用应用Context创建root模块的Dispatcher
	 */
	private void setGlobalContext(ClassLoader classloader) {
		Class<?> dispatcherClazz;
		// The root dispatcher's class name is fixed and its constructor receives the application
		// context. Failures are only logged, so loading goes on without it.
		String dispatcherName = "cn.uc.gamesdk.sa.plugin.root.Dispatcher";
		try {
			dispatcherClazz = classloader.loadClass(dispatcherName);
			Constructor<?> c = dispatcherClazz.getConstructor(Context.class);
			c.newInstance(AppContextHolder.context.getApplicationContext());

		} catch (ClassNotFoundException e) {
			Logger.logErrorWithCategory(TAG, "setGlobalContext", "INNER", "", e, 2);
		} catch (NoSuchMethodException e) {
			Logger.logErrorWithCategory(TAG, "setGlobalContext", "INNER", "", e, 2);
		} catch (IllegalArgumentException e) {
			Logger.logErrorWithCategory(TAG, "setGlobalContext", "INNER", "", e, 2);
		} catch (InstantiationException e) {
			Logger.logErrorWithCategory(TAG, "setGlobalContext", "INNER", "", e, 2);
		} catch (IllegalAccessException e) {
			Logger.logErrorWithCategory(TAG, "setGlobalContext", "INNER", "", e, 2);
		} catch (InvocationTargetException e) {
			Logger.logErrorWithCategory(TAG, "setGlobalContext", "INNER", "", e, 2);
		}
	}

	/**
	 * Close errors are logged and swallowed, so cleanup in a finally block cannot replace the
	 * method's result.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.logErrorWithCategory(TAG, "close", "io", "", e, 2);
			}
		}
	}

	private boolean isValidApk(String apkPath) {
		boolean isValid = false;
		// Valid means the file exists and PackageManager can parse it as an archive.
		if (new File(apkPath).exists()) {
			PackageManager pkgManager = AppContextHolder.context.getPackageManager();
			PackageInfo pkginfo = pkgManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			if (pkginfo != null) {
				isValid = true;
			}
		}
		return isValid;
	}
}
