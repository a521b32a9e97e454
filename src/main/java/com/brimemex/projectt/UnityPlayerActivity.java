/*
 * Hosts the UnityPlayer as the only content view and creates and initialises a MainSDKService once
 * the player is in place. It forwards lifecycle, focus, configuration, memory and input events to
 * the player. When resizable windows are allowed, onStart and onStop pause and resume the player;
 * otherwise onPause and onResume do. It sends image-picking results to UpLoadImageActivity,
 * screen-recording results to the SDK's ScreenCapture, and permission results to
 * PermissionsHelper.
 */
package com.brimemex.projectt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brimemex.projectt.permissions.PermissionsHelper;
import com.brimemex.projectt.qcloud.image.UpLoadImageActivity;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

/**
 * Declared abstract; the Unity player calls back into it through the unload and quit methods at
 * the end.
 */
public abstract class UnityPlayerActivity extends Activity 
implements IUnityPlayerLifecycleEvents
{
    protected UnityPlayer mUnityPlayer;
    private final String TAG = "UnityPlayerActivity";

    protected void onCreate(Bundle savedInstanceState) {
    	// The title feature is requested before super.onCreate and setContentView, because window
    	// features must be requested before content is added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title bar  
        
        super.onCreate(savedInstanceState);
                        
        // A launcher MAIN intent that arrives while this is not the task root finishes this copy
        // before any player exists. mUnityPlayer then stays null, and the null checks in the later
        // callbacks handle that case.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        getWindow().setFormat(PixelFormat.RGBX_8888);
        
        // Display info is read before the player is created; onConfigurationChanged refreshes it.
        Utilities.getDisplayInfo(this);

        String args = Utilities.getUnityArgsFile(this);
        // An empty string means there are no arguments; otherwise they are added to the launch
        // intent as the "unity" extra before the UnityPlayer is constructed.
        if(!args.equals("")) {
        	Log.i(TAG, "UnityArgs:" + args);
        	getIntent().putExtra("unity", args);
        }
        mUnityPlayer = new UnityPlayer(this);
        
        
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        // init sets SDKService.instance, which jniCall and the recording branch of
        // onActivityResult depend on.
        SDKService sdk = new MainSDKService();
        sdk.init(this);
    }
    
    /**
     * Codes 100, 200 and 300 are sent to UpLoadImageActivity; code 400 goes to the screen capture.
     */
    public static final int START_ALBUM_REQUESTCODE = 100;

    public static final int START_ALBUM_NOTCROP_REQUESTCODE = 200;

    public static final int CROP_REQUEST_CODE = 300;
    
    public static final int RECORD_REQUEST_CODE = 400;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)// 通过Intent传递裁剪的图
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled or failed results stop here, so no handler sees them.
    	if(resultCode != RESULT_OK){
    		return;
    	}
    	if(requestCode == START_ALBUM_REQUESTCODE || requestCode == START_ALBUM_NOTCROP_REQUESTCODE 
    			|| requestCode == CROP_REQUEST_CODE)
    	{
    		
    		UpLoadImageActivity.activityResult(this,requestCode,data);
    	}else{
			if(requestCode == RECORD_REQUEST_CODE){
				// Relies on SDKService.instance and its screenCapture having been set during
				// onCreate.
				SDKService.instance.screenCapture.onActivityResult(resultCode, data);
			}
		}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passed on after the framework call so PermissionsHelper can act on the grant results.
        PermissionsHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

	// If the activity is in multi window mode or resizing the activity is allowed we will use
	// onStart/onStop (the visibility callbacks) to determine when to pause/resume.
	// Otherwise it will be done in onPause/onResume.
    @Override protected void onStart()
    {
    	super.onStart(); 

        // Non-resizable windows return here and leave resume to onResume.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        
    	if (mUnityPlayer!=null)
			mUnityPlayer.resume();
    }
    
    @Override protected void onRestart()
    {
    	super.onRestart(); 
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        if (mUnityPlayer!=null)
            mUnityPlayer.destroy();
		super.onDestroy();
    }

    // onPause()/onResume() - Activity lifecycle,  UI thread
    @Override protected void onPause()
    {
        super.onPause();
        // The window mode is saved before the check, so it is recorded on every pause.
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;
        if (mUnityPlayer!=null)
	        mUnityPlayer.pause();
        
        
    }

    @Override protected void onResume()
    {
    	super.onResume();
        // Resumes when resizing is not allowed, or when it is allowed and multi-window mode has
        // just changed to true.
        if (MultiWindowSupport.getAllowResizableWindow(this)
          && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
            return;
        if (mUnityPlayer!=null)
	        mUnityPlayer.resume();
        
        
    }

    @Override protected void onStop()
    {
    	super.onStop();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        
    	if (mUnityPlayer!=null)
			mUnityPlayer.pause();
    }


    @Override public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        // The display info is refreshed before the player and the Unity scene are told about the
        // change.
        Utilities.resetDisplayInfo(this);
    	if (mUnityPlayer!=null)
    		mUnityPlayer.configurationChanged(newConfig);
    	
    	// Notifies the "PlatformListener" object's onConfigurationChanged method with an empty
    	// parameter.
    	UnityPlayer.UnitySendMessage("PlatformListener", "onConfigurationChanged", "");
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	if (mUnityPlayer!=null)
    		mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
		if (mUnityPlayer==null)
			return super.dispatchKeyEvent(event);
		
        // Only ACTION_MULTIPLE is injected here; single presses go through normal dispatch to
        // onKeyDown and onKeyUp, which inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mUnityPlayer==null)
			return super.onKeyUp(keyCode, event);
		
    	return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (mUnityPlayer==null)
			return super.onKeyDown(keyCode, event);
		
    	return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)        { 
		if (mUnityPlayer==null)
			return super.onTouchEvent(event);
		
    	return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event) { 
		if (mUnityPlayer==null)
			return super.onGenericMotionEvent(event);
		
    	return mUnityPlayer.injectEvent(event); }

    @Override protected void onNewIntent(Intent intent)
    {
      	super.onNewIntent(intent);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
    	super.onLowMemory();
    	if (mUnityPlayer!=null)
    		mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
    	super.onTrimMemory(level);
    	// Lower trim levels are ignored; only the critical running level is treated as low memory.
    	if (level == TRIM_MEMORY_RUNNING_CRITICAL)
    	{
    		if (mUnityPlayer!=null)
	    		mUnityPlayer.lowMemory();
    	}
    }
    
    @Override
    public void onUnityPlayerUnloaded() {
        // Unloading keeps the process alive and only moves the task to the background.
        moveTaskToBack(true);
    }

    
    @Override
    public void onUnityPlayerQuitted() {
        // Quitting ends this app's whole process, not just the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
