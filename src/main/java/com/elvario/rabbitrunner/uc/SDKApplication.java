/*
 * At process start, loads a native library and only logs if that fails. When
 * ChargingSDK.getMobileType reports 2, it then starts the Utils SDK and relays its init result
 * code to Unity.
 */
package com.elvario.rabbitrunner.uc;

import android.app.Application;
import android.util.Log;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

public class SDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MMBASE_SDK", "-----------------------Load Start-------------------------------");
        try {
        	System.loadLibrary("megjb");
        } catch (Exception | UnsatisfiedLinkError e) {
        	Log.e("MMBASE_SDK", e.toString());
        }
        Log.e("MMBASE_SDK", "-----------------------Load End-------------------------------");
        if (ChargingSDK.getMobileType(SDKApplication.this) == 2) {
        	Utils.getInstances().initSDK(SDKApplication.this, new Utils.UnipayPayResultListener() {

        		@Override
        		public void PayResult(String code, int resultCode, int extraCode, String message) {
        			UnityPlayer.UnitySendMessage("_GlobalNode", "OnInitResult", resultCode + "");
        		}
        	});
        }
    }

	
}
