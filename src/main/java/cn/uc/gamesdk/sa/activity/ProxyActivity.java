/*
 * Hosts a plugin activity. onCreate hands the "className" extra from the launching intent to a
 * ProxyDelegate, which loads that class. Assets, resources, theme, class loader and key-down
 * events are then taken from the delegate. If no application context is set in AppContextHolder,
 * the activity finishes at once.
 */
package cn.uc.gamesdk.sa.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.gamesdk.sa.util.AppContextHolder;

/**
 *  <br/>功能描述: 默认代理Activity
 */
public class ProxyActivity extends Activity{
    
    //class name
    private String className = "";
    
    /**
     * 代理类
     */
    private ProxyDelegate proxy = new ProxyDelegate(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        if(null == AppContextHolder.context){
            finish();
        }else{
            className = getIntent().getExtras().getString("className");
            proxy.load(className);
            proxy.onCreate(savedInstanceState);
        }
    }

    @Override
    public AssetManager getAssets() {

        // The delegate's fields stay null until load succeeds, including during super.onCreate, so
        // each getter falls back to the activity's own value.
        return proxy.getAssets() == null ? super.getAssets() : proxy.getAssets();
    }

    @Override
    public Resources getResources() {

        return proxy.getResources() == null ? super.getResources() : proxy.getResources();
    }

    @Override
    public Resources.Theme getTheme() {

        return proxy.getTheme() == null ? super.getTheme() : proxy.getTheme();
    }

    @Override
    public ClassLoader getClassLoader() {
        return proxy.getClassLoader();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return proxy.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
