/*
 * Process-wide static Context; ProxyActivity finishes at once while it is null.
 */
package cn.uc.gamesdk.sa.util;

import android.content.Context;

public class AppContextHolder{
    public static Context context = null;
    public AppContextHolder(){
        
    }
}
