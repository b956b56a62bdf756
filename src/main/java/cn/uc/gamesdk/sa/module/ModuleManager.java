/*
 * Process-wide singleton that owns the root ModuleClassLoader. initModules extracts module APKs
 * from assets into the app's data directory. It then builds a fresh root loader over the host APK,
 * clears the shared registry, and loads the modules starting from the root plugin. Dispatcher and
 * module lookups go through that loader and return null while none is set.
 * AppContextHolder.context must be set before initModules runs.
 */
package cn.uc.gamesdk.sa.module;

import cn.uc.gamesdk.sa.iface.IDispatcher;
import cn.uc.gamesdk.sa.util.AppContextHolder;

import java.io.File;

public class ModuleManager {
	private static final String ROOT_DIR_NAME = "ucgamesdk";
	private static final String MODULES_DIR = "modules";
	private static final String MODULE_LIST_FILE = "modules.list";

	private static ModuleManager instance = null;
	private ModuleClassLoader moduleLoader = null;

	private ModuleManager() {
	}

	/**
	 * 
	 * getInstance. <br/>
	 * 获取模块管理类实例
	 * 
	 * @return
	 */
	public static ModuleManager getInstance() {
		synchronized (ModuleManager.class) {
			if (instance == null) {
				instance = new ModuleManager();
			}
		}
		return instance;

	}

	/*
	 * 初始化模块 释放,加载
	 */
	public boolean initModules() {
		ModuleProcess mp = new ModuleProcess();

		boolean initRet = true;
		String assetfolder = ROOT_DIR_NAME + File.separator + MODULES_DIR;
		// The folder sits next to the files directory, at ucgamesdk/modules under the app's data
		// directory.
		String dstfolder = AppContextHolder.context.getFilesDir().getParent() + File.separator + assetfolder;
		String optimizedFolder = AppContextHolder.context.getCacheDir() + File.separator + "modules";

		// 拷贝加载
		initRet &= mp.extractModules(assetfolder, dstfolder, MODULE_LIST_FILE, true);

		//optimizedFolder必须存在
		new File(optimizedFolder).mkdirs();
		
		// 加载根部件
		moduleLoader = null;
		// The parent is this class's loader, so module loaders, whose parent is this root, can
		// resolve host classes.
		moduleLoader = new ModuleClassLoader(
		        AppContextHolder.context.getApplicationContext().getApplicationInfo().sourceDir, optimizedFolder, null,
		        getClass().getClassLoader());
		// The registry is static, so entries left by an earlier loader must be dropped here.
		moduleLoader.clearCache();
		
		// loadModules may call initModules again once on failure. That inner call rebuilds
		// moduleLoader, so after the return the field may no longer hold the loader built above.
		initRet &= mp.loadModules(moduleLoader, dstfolder, optimizedFolder);
		// After a failure, getDispatcher returns null until a later initModules succeeds. A retry
		// that failed inside loadModules has cleared the loader already.
		if (!initRet && moduleLoader != null) {
			moduleLoader.clearCache();
			moduleLoader = null;
		}

		return initRet;

	}

	/**
	 * 
	 * getDispatcher. <br/>
	 * 获取处理command的Dispatcher
	 * 
	 * @param command
	 *            command
	 */
	public IDispatcher getDispatcher(String command) {
		return moduleLoader != null ? moduleLoader.getDispatcher(command) : null;
	}

	public ModuleInfo getModuleInfo(String className) {
		return moduleLoader != null ? (ModuleInfo) moduleLoader.getModuleInfo(className) : null;
	}

}
