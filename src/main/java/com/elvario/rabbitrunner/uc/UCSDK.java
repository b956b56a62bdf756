/*
 * Init starts the UC game SDK with the activity saved by SDKActivity.onCreate, so that onCreate
 * must run first. The SDK's callback and any exception are only logged.
 */
package com.elvario.rabbitrunner.uc;

import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

public class UCSDK {

	public static void Init()
	{
		Log.d("UCSDK", "--------------Init Start--------------------");
		try
		{
			Log.d("UCSDK", "SDKActivity.actInstance = " + SDKActivity.actInstance);
			Log.d("UCSDK", "UCGameSdk.defaultSdk() = " + UCGameSdk.defaultSdk());
			UCGameSdk.defaultSdk().init(SDKActivity.actInstance, new UCCallbackListener<String>() {
				
		        @Override
		        public void callback(int statuscode, String msg) { 
		        	// The status code is logged but not acted on or sent to Unity.
		        	Log.d("UCSDK", "callback ( statuscode = " + statuscode + " msg = " + msg + " )");
		        }
		    });
			Log.d("UCSDK", "--------------Init End--------------------");
		}
		catch(Exception e)
		{
			Log.d("UCSDK", e.toString());
		}
	}
	
}
