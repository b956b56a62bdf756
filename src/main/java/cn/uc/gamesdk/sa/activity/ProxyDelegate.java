/*
 * Loads a plugin activity class from a module and gives it the resources of that module's APK.
 * load must run first. It looks up the module for the class name and, if one is found, reads the
 * APK's activities and theme, then builds an AssetManager on the APK path, Resources over it and a
 * Theme, each step using the one before. onCreate then creates the class through the module's
 * class loader and attaches the host activity. Each step catches and logs its own exceptions and
 * leaves its field null.
 */
package cn.uc.gamesdk.sa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.gamesdk.sa.module.ModuleManager;
import cn.uc.gamesdk.sa.log.Logger;
import cn.uc.gamesdk.sa.iface.IModuleInfo;
import cn.uc.gamesdk.sa.iface.activity.PluginImpl;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 *  <br/>功能描述:代理实现
 */
public class ProxyDelegate{
    
    private static final String LOG_TAG = "ProxyImpl";
    /**
     * 插件接口
     */
    private PluginImpl plugin;
    /**
     * 加载器
     */
    private DexClassLoader classLoader ;
    /**
     * 包信息
     */
    private PackageInfo packageInfo;
    /**
     * Activity信息
     */
    private ActivityInfo activityInfo;
    /**
     * AssetManager
     */
    private AssetManager assetManager;
    /**
     * Resources
     */
    private Resources resources;
    /**
     * Theme
     */
    private Resources.Theme theme;
        
    /**
     * class name
     */
    private String className;
    /**
     * 模块信息
     */
    private IModuleInfo moduleInfo = null;
    
    /**
     * Host activity: its package manager, application resources and theme feed the plugin's, and
     * it is the activity handed to the plugin in attach.
     */
    private Activity activity;
    /**
     * 创建一个代理类
     * @param activity 
     */
    public ProxyDelegate(Activity activity){
        
        this.activity = activity;
    }
    /**
     * 加载插件信息，加载代码部分
     * @param clazz
     */
    public void load(String clazz){
        
        this.className = clazz;
        //加载模块
        moduleInfo = ModuleManager.getInstance().getModuleInfo(this.className);
        // With no module registered for the class, every plugin field stays null.
        if (null != moduleInfo) {
            loadPluginInfo();
            createAssetManager();
            createResources();
            createTheme();
        }
    }
    /**
     * activity onCreate
     * @param saveInstance
     */
    @SuppressLint("NewApi")
    public void onCreate(Bundle saveInstance){

        try {

            // The class needs a public no-argument constructor and must implement PluginImpl. When
            // load found no module, the class loader is null, and the resulting exception is
            // caught below like any other, which leaves plugin null.
            plugin = (PluginImpl) getClassLoader().loadClass(className).getConstructor().newInstance();

            plugin.attach(activity);
            
            // The plugin always receives a new empty Bundle, not the saved state passed to this
            // method.
            plugin.onCreate(new Bundle());
        } catch (Exception e) {
            Logger.logErrorWithCategory(LOG_TAG, "onCreate", "INNER","",e,2);
        }

    }
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Without a plugin, as when onCreate failed, the key gets the default handling.
        return plugin != null && plugin.onKeyDown(keyCode,event);
    }
    
    /**
     * 初始化一些资源文件
     */
    private void loadPluginInfo(){

        try {
            classLoader = moduleInfo.getClassLoader();
            
            
            packageInfo = activity.getPackageManager().getPackageArchiveInfo(moduleInfo.getApkPath(),
                PackageManager.GET_ACTIVITIES);
            
            // A null class name falls back to the first activity the APK declares.
            if ((packageInfo.activities != null) && (packageInfo.activities.length > 0)) {
                if(className == null){
                    className = packageInfo.activities[0].name;
                }
                // 插件应用的默认主题
                int defaultTheme = packageInfo.applicationInfo.theme;
                for (ActivityInfo a : packageInfo.activities) {
                    // Only the activity whose declared name equals the class name becomes
                    // activityInfo. With no match it stays null, and createTheme then fails and
                    // logs. Example: no activity theme, no application theme and API 14 or higher
                    // give Theme_DeviceDefault.
                    if (a.name.equals(className)) {
                        activityInfo = a;
                        // 默认使用应用主题，如果没有使用 系统默认主题 14以上使用DEFAULT 14以下使用Theme
                        if(activityInfo.theme == 0){
                            if(defaultTheme != 0){
                                activityInfo.theme = defaultTheme;
                            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                                activityInfo.theme = android.R.style.Theme_DeviceDefault;
                            }else{
                                activityInfo.theme = android.R.style.Theme;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithCategory(LOG_TAG, "onCreate", "INNER","",e,2);
        }
    }
 
    /**
     * 创建AssetManager
     */
    private void createAssetManager() {

        try {
            assetManager = AssetManager.class.newInstance();
            Method addAssetPaths = assetManager.getClass().getMethod("addAssetPaths", String[].class);
            // The cast to Object passes the array as the single String[] argument instead of
            // spreading it as varargs.
            addAssetPaths.invoke(assetManager, (Object)new String[]{moduleInfo.getApkPath()});
        } catch (Exception e) {
            Logger.logErrorWithCategory(LOG_TAG, "createAssetManager", "INNER","",e,2);
        }
    }
    /**
     * 创建 Resources 资源文件
     */
    private void createResources() {

        try {
            Resources superRes = activity.getApplicationContext().getResources();
            // Display metrics and configuration come from the application, so plugin resources are
            // resolved for the same screen and configuration as the host's.
            resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Exception e) {
            Logger.logErrorWithCategory(LOG_TAG, "createResource", "INNER","",e,2);
        }
    }
    
    /** 创建插件主题 */
    private void createTheme() {

        try {
            // The host is switched to the plugin theme first. The new theme then copies the host
            // theme and applies the plugin style with force set to true, so the plugin's
            // attributes override the copied ones.
            if (activityInfo.theme > 0) {
                activity.setTheme(activityInfo.theme);
            }
            Resources.Theme superTheme = activity.getTheme();
            theme = resources.newTheme();
            theme.setTo(superTheme);
            theme.applyStyle(activityInfo.theme, true);
        } catch (Exception e) {
            Logger.logErrorWithCategory(LOG_TAG, "createTheme", "INNER","",e,2);
            
        }
    }
    
    public DexClassLoader getClassLoader() {
        return classLoader;
    }
    /**
     * 获取封装的资源
     * @return
     */
    public Resources getResources() {
        return resources;
    }
    /**
     * 服务asset 资源
     * @return
     */
    public AssetManager getAssets() {
        return assetManager;
    }

    public Resources.Theme getTheme() {
        return theme;
    }
}
