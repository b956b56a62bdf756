/*
 * DexClassLoader that acts both as the root loader over the host APK and as the loader for each
 * extracted module APK. Its registries are static, so all instances share one table of package
 * name to ModuleInfo and function name to package. The root loader, whose parent is not a
 * ModuleClassLoader, routes class lookups by package prefix to the owning module's loader. Module
 * loaders search only their own dex. getDispatcher resolves a function to its module and
 * reflectively calls the static getInstance of that package's Dispatcher class.
 */
package cn.uc.gamesdk.sa.module;

import android.annotation.TargetApi;

import cn.uc.gamesdk.sa.iface.IClassLoader;
import cn.uc.gamesdk.sa.iface.IDispatcher;
import cn.uc.gamesdk.sa.iface.IModuleInfo;
import cn.uc.gamesdk.sa.log.Logger;
import cn.uc.gamesdk.sa.util.StringUtil2;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * ModuleClassLoader 自定义加载器. <br/>
 */
public class ModuleClassLoader extends DexClassLoader implements IClassLoader {
    private static final String TAG = ModuleClassLoader.class.getSimpleName();
    /**
     * Static and shared, so calling clearCache on any instance empties the registry for every
     * loader.
     */
    private static HashMap<String, ModuleInfo> moduleInfos = new HashMap<String, ModuleInfo>();
    private static HashMap<String, String> functionToPackage = new HashMap<String, String>();
    /**
     * Kept so that findClass can tell the root loader from a module loader.
     */
    private ClassLoader parentLoader = null;

    public ModuleClassLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
        parentLoader = parent;
    }

       
	/*清理私有缓存*/
    public void clearCache() {
        moduleInfos.clear();
        functionToPackage.clear();
    }
    
    
    /**
     * 
     * register. <br/>
     * 将模块注册到私有缓存
     * 
     * @param info
     */
    public void register(ModuleInfo info) {
        // A repeated package name replaces the earlier entry. A function listed by two modules
        // maps to whichever module registered last.
        moduleInfos.put(info.getPackageName(), info);
        for (String item : info.getFunctions()) {
            functionToPackage.put(item.trim(), info.getPackageName());
        }
    }
    
    /**
     * 根据Function查询PackageName
     */
    public static String getPackageForFunction(String function) {
        // Returns an empty string, not null, for a function nobody registered.
        return functionToPackage.containsKey(function)?functionToPackage.get(function):"";
    }

    /**
     * 非模块加载器时，按包名前缀交给对应模块的加载器查找
     */
    @TargetApi(14)
    @Override
    public Class<?> findClass(String className) throws ClassNotFoundException {

        // A module loader would otherwise find its own entry in the shared registry and call its
        // own findClass again without end.
        if (parentLoader instanceof ModuleClassLoader) {
            return super.findClass(className);
        }
        // The module is found by prefix as in getModuleInfo, where the first match wins. HashMap
        // order is unspecified, so overlapping package names may resolve to either module.
        ModuleInfo info = (ModuleInfo) getModuleInfo(className);
        if (info != null) {
            // Goes to the module's findClass directly, so the module loader's parent chain is not
            // consulted first.
            return info.getLoader().findClass(className);
        }
        return super.findClass(className);
    }

    public IModuleInfo getModuleInfo(String className) {
        Set<String> keys = moduleInfos.keySet();
        for (String key : keys) {
            // Empty keys are skipped because every name starts with the empty string. The match is
            // a plain string prefix: key "com.a.b" matches both "com.a.b.Foo" and "com.a.bc.Foo".
            if (StringUtil2.isNotEmpty(key) && className.startsWith(key)) {
                return moduleInfos.get(key);
            }
        }
        return null;
    }

    @TargetApi(14)
    public IDispatcher getDispatcher(String function) {
        if (functionToPackage.containsKey(function)) {
            ModuleInfo mInfo = moduleInfos.get(functionToPackage.get(function));
            ModuleClassLoader classloader = mInfo.getLoader();
            // For example, package "x.y" gives the class name "x.y.Dispatcher", loaded through
            // that module's own loader.
            String dispatcherName = mInfo.getPackageName() + ".Dispatcher";
            Class<?> clazz;
            try {
                clazz = classloader.loadClass(dispatcherName);
                Method method = clazz.getMethod("getInstance");
                // Passing null as the target works because getInstance is expected to be static.
                Object objInstance = method.invoke(null);
                // An object that does not implement IDispatcher falls through to null without a
                // log, the same result as a reflection failure, which is logged.
                if (objInstance instanceof IDispatcher) {
                    return (IDispatcher) objInstance;
                }
            } catch (ClassNotFoundException e) {
                Logger.logErrorWithCategory(TAG, "getDispatcher", "INNER", "", e, 2);
            } catch (NoSuchMethodException e) {
                Logger.logErrorWithCategory(TAG, "getDispatcher", "INNER", "", e, 2);
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithCategory(TAG, "getDispatcher", "INNER", "", e, 2);
            } catch (IllegalAccessException e) {
                Logger.logErrorWithCategory(TAG, "getDispatcher", "INNER", "", e, 2);
            } catch (InvocationTargetException e) {
                Logger.logErrorWithCategory(TAG, "getDispatcher", "INNER", "", e, 2);
            }
        }
        return null;

    }
}
