/*
 * Extends Unity's native activity so that each lifecycle callback is passed on to the UC game SDK
 * after the superclass has handled it. It also keeps the running instance in a static field for
 * UCSDK.Init to hand to the SDK.
 */
package com.elvario.rabbitrunner.uc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;

import com.unity3d.player.UnityPlayerNativeActivity;

public class SDKActivity extends UnityPlayerNativeActivity {
	
	/**
	 * Null until the first onCreate runs, and UCSDK.Init reads it, so initializing earlier passes
	 * null to the SDK.
	 */
	public static SDKActivity actInstance;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("SDKActivity", "-----------------------onCreate-------------------------------");
        // Replaced on each onCreate, so it refers to the most recently created instance.
        actInstance = this;
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_CREATE);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_START);
    }
 
    @Override
    protected void onRestart() {
        super.onRestart();
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_RESTART);
    }
 
    @Override
    protected void onResume() {
        super.onResume();
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_RESUME);
    }
 
    @Override
    protected void onPause() {
        super.onPause();
	UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_PAUSE);
    }
 
    @Override
    protected void onStop() {
        super.onStop();
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_STOP);
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_DESTROY);
    }
 
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the event is reported, and the new Intent itself is not passed to the SDK.
        UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_NEW_INTENT);
    }
    
}
