/*
 * Bridges string commands from a native caller into Android calls, and serves as the abstract base
 * whose protected hooks a concrete SDK subclass overrides. init stores the static instance and
 * activity, builds the ScreenCapture and creates a Handler on the calling thread's looper. jniCall
 * goes to doCall, which packs the command name and parameter into a Message for that handler. The
 * handler passes them to onFuncCall, which posts a Runnable to the UI thread. The Runnable picks a
 * branch by name and calls a local hook, ActivitySDKService, Utilities, ImageUtilities or the
 * ScreenCapture.
 */
package com.brimemex.projectt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.onevcat.uniwebview.ActivitySDKService;
import com.brimemex.projectt.screencapture.ScreenCapture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every hook shown here is a no-op or returns a fixed default ("", false, "-1", "0" or 0), so a
 * command whose hook a subclass does not override is still accepted and simply does nothing.
 */
public abstract class SDKService {
	/**
	 * Bundle keys that doCall writes and the handler reads back; both sides must use the same
	 * constants or the handler gets null strings.
	 */
	private static final String FunctionName = "FunctionName";
	private static final String ParamJson = "paramJson";
	/**
	 * Stays null until init runs, so doCall can only post after init has finished.
	 */
	private Handler handler = null;
	
	/**
	 * Both statics are assigned in init; a second init replaces them, and every later jniCall and
	 * dispatch then uses the newer instance and activity.
	 */
	public static Activity unity3DActivity;
	
	public static SDKService instance;
	
	protected String getDeviceUDID() {
		return "";
	}
	
	protected void doLogin() {
	}

	protected void doLogout() {
	}

	protected void verifyLogin(String param) {
	}

	protected void doPay(String param) {
	}

	protected void doAppBBS() {
	}

	protected boolean isCloudMode(){
		return false;
	}

	protected String VerifyCellphone(){
		return "";
	}

	protected String cellphoneTail(){
		return "";
	}

	protected void seeQRCode() {
	}

	protected void FCMPreLogin() {
	}

	protected void FCMLogin() {
	}

	protected void FCMLogout() {
	}

	/**
	 * Public session and role values; the numeric ones start at 0, and no method in this class
	 * writes any of them.
	 */
	public String token;
	public String userId;
	public String serverName;
	public int serverId = 0;
	public String roleName;
	public String roleId;
	public int roleLevel = 0;
	public int roleSex = 0;
	public int roleProfession = 0;

	/**
	 * Static entry point for the native side; it needs init to have set instance first, and it
	 * returns at once without waiting for the command to run.
	 */
	public static void jniCall(String func, String param) {
		instance.doCall(func, param);
	}

	/**
	 * Message tag that doCall sets and the handler checks; the handler ignores any message with a
	 * different what value.
	 */
	private static final int MSG_FUNC_CALL = 301;

	/**
	 * Hands the call to the handler, so onFuncCall runs on the looper thread captured in init
	 * rather than on the caller's thread.
	 */
	private void doCall(String func, String param)
	{
		Message msg = new Message();
		msg.what = MSG_FUNC_CALL;
		Bundle data = new Bundle();
		data.putString(ParamJson, param);
		data.putString(FunctionName, func);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Created in init; UnityPlayerActivity sends RECORD_REQUEST_CODE results back to this object.
	 */
	ScreenCapture screenCapture;

	protected void initSDK() {
	}

	public String getChannelId() {
		return "-1";
	}

	public String GetSubChannelId() {
		return "0";
	}

	protected String getChannelName() {
		return "";
	}

    protected void enterUserCenter() {
	}

    static final String TAG = "SDKService";
    
    /**
     * The statics are set before initSDK, so a subclass override can already read instance and
     * unity3DActivity; the handler is created last.
     */
    public void init(Activity activity) {
    	instance = this;
    	unity3DActivity = activity;
		initSDK();

		PlatformHelper.getInstance().init(activity);

		screenCapture = new ScreenCapture(unity3DActivity);

    	// Looper.myLooper() binds the handler to the thread calling init, which is the main thread
    	// when init is called from an Activity's onCreate.
    	handler = new Handler(Looper.myLooper()) {
			//父类方法
			public void handleMessage(Message msg) {
			// The catch covers reading the bundle and posting the Runnable; the branch work runs
			// later on the UI thread, outside this try.
			try {
			if (msg.what == MSG_FUNC_CALL) {
				Bundle data = msg.getData();
				String func = data.getString(FunctionName);
				String param = data.getString(ParamJson);
				onFuncCall(func, param);
			}
			} catch (Throwable e) {
			e.printStackTrace();
			}
			}
		};	
    }

	protected void RecordEvent(String eventID) {
	}
	
	protected String isHasIdentification() {
		return "";
	}
	
	protected void OpenIdentification() {
	}
	
	protected String getRechargeGroup() {
		return String.valueOf(0);
	}

	protected void OpenCompliance(String  param) {
	}

	protected void OnRoleLogin(String param) {
	}

	protected void OnRoleLogout() {
	}

	protected void OpenActivationCode(String  param) {
	}

	protected void OpenCdkey(String  param) {
	}

	public void ShareContent(int type, int platform, String imgPath, String imgUrl,String title, String content,String url){};
	
	/**
	 * Expects "path&url"; for example "shot.png&img1" gives imgPath "shot.png" and imgUrl "img1".
	 * A value with no "&" yields one part, and nothing is shared. Any text after a second "&" is
	 * dropped.
	 */
	private void ShareImage(int channel, String param) {
		String[] parts = param.split("&");
		if(parts.length > 1) {
			String imgPath = parts[0];
			String imgUrl = parts[1];
			
			// Platform is always 0 and the imgUrl argument is empty; the second part of the
			// parameter is passed as title, content and url.
			ShareContent(channel, 0, imgPath, "", imgUrl, imgUrl, imgUrl);
		}		
	}
	
	private void ShareWeiChat(String param) {
		ShareImage(0, param);
	}
	
	private void ShareMoments(String param) {
		ShareImage(1, param);
	}
	
	private void ShareWeiBo(String param) {
		ShareImage(2, param);
	}
	
	private void ShareQQ(String param) {
		ShareImage(3, param);
	}
	
	private void ShareQQZone(String param) {
		ShareImage(4, param);
	}
	
	private void ShareFacebook(String param) {
		ShareImage(5, param);
	}
	
	private void ShareInstagram(String param) {
		ShareImage(6, param);
	}
	
	private void ShareLine(String param) {
		ShareImage(7, param);
	}
	

    
    /**
     * Checks names in order and the first match wins. Unmatched names are logged and ignored. The
     * names notification, cleanNotification and ShareWeb reach empty branches, so they are
     * accepted without any action and are not logged.
     */
    private void onFuncCall(String func, final String paramJson){
    	Runnable run = new Runnable() {
			@Override
			public void run() {
				if (func.equals("doLogin")) {
					doLogin();
				} else if (func.equals("doLogout")) {
					doLogout();
				} else if (func.equals("doVerifyLogin")) {
					verifyLogin(paramJson);
				} else if (func.equals("doPay")) {
					doPay(paramJson);
				} else if (func.equals("showQuit")) {
					Utilities.showQuit(unity3DActivity);
				} else if(func.equals("notification") || func.equals("cleanNotification")){
				}else if (func.equals("pickImage")) {
					// The third argument is true for pickImage and false for pickImageOnly.
					ImageUtilities.pickImage(unity3DActivity, paramJson, true);
				}else if (func.equals("pickImageOnly")) {
					ImageUtilities.pickImage(unity3DActivity, paramJson, false);
				}else if (func.equals("ShareMoments")) {
					ShareMoments(paramJson);
				}else if (func.equals("ShareWeiChat")) {
					ShareWeiChat(paramJson);
				}else if (func.equals("ShareWeiBo")) {
					ShareWeiBo(paramJson);
				}else if (func.equals("ShareQQ")) {
					ShareQQ(paramJson);
				}else if (func.equals("ShareQQZone")) {
					ShareQQZone(paramJson);
				}else if (func.equals("ShareFacebook")) {
					ShareFacebook(paramJson);
				}else if (func.equals("ShareInstagram")) {
					ShareInstagram(paramJson);
				}else if (func.equals("ShareLine")) {
					ShareLine(paramJson);
				}else if (func.equals("RecordEvent")) {
					RecordEvent(paramJson);
				}else if(func.equals("SaveImageToGallery")){
					ImageUtilities.SaveImageToGallery(unity3DActivity,paramJson);
				}else if(func.equals("DoScanMediaPath")){
					ImageUtilities.DoScanMediaPath(unity3DActivity,paramJson);
				}else if (func.equals("OnRoleLogin")) {
					OnRoleLogin(paramJson);
				}else if (func.endsWith("OnRoleLogout")) {
					// From here most branches use endsWith, so any name that ends in the listed
					// text also matches. Branches written with equals, such as enterUserCenter or
					// UniWebViewInit, need the exact name.
					OnRoleLogout();
				}else if (func.endsWith("OpenSurvey")) {
					ActivitySDKService.instance.OpenSurvey(paramJson);
				}else if (func.endsWith("CopyToClipboard")) {
					Utilities.CopyToClipboard(unity3DActivity, paramJson);
				}else if (func.endsWith("seeQRCode")) {
					seeQRCode();
				}else if (func.endsWith("ShareWeb")) {
				}else if (func.endsWith("beginScreenRecord")) {
					// Recording start and stop go to the ScreenCapture object built in init.
					screenCapture.beginScreenRecord();
				}else if (func.endsWith("stopScreenRecord")) {
					screenCapture.stopScreenRecord();
				}else if (func.equals("enterUserCenter")) {
					enterUserCenter();
				}else if (func.equals("doAppBBS")) {
					doAppBBS();
				}else if (func.equals("OppenAppSettings")) {
					Utilities.OppenAppSettings(unity3DActivity);
				}else if (func.endsWith("OpenIdentification")) {
					OpenIdentification();
				}else if (func.endsWith("FCMPreLogin")) {
					FCMPreLogin();
				}else if (func.endsWith("FCMLogin")) {
					FCMLogin();
				}else if (func.endsWith("FCMLogout")) {
					FCMLogout();
				}else if (func.endsWith("OpenCompliance")) {
					OpenCompliance(paramJson);
				}else if (func.endsWith("OpenActivationCode")) {
					OpenActivationCode(paramJson);
				}else if (func.endsWith("OpenCdkey")) {
					OpenCdkey(paramJson);
				}else if (func.endsWith("OpenActivity")) {
					ActivitySDKService.instance.OpenActivity(paramJson);
				}else if (func.endsWith("OpenActivityList")) {
					ActivitySDKService.instance.OpenActivityByType(paramJson);
				}else if (func.endsWith("GetActivityAwardsList")) {
					ActivitySDKService.instance.GetActivityAwardsList(paramJson);
				}else if (func.endsWith("GetActivityData")) {
					ActivitySDKService.instance.GetActivityData(paramJson);
				}else if (func.endsWith("CloseActivity")) {
					ActivitySDKService.instance.CloseActivity();
				}else if (func.endsWith("OpenGameMoments")) {
					ActivitySDKService.instance.OpenGameMoments(paramJson);
				}else if (func.endsWith("SendMsgToJs")) {
					ActivitySDKService.instance.SendMsgToJs(paramJson);
				}else if (func.endsWith("UploadHeadPic")) {
					ActivitySDKService.instance.UploadHeadPic();
				}
				else if (func.endsWith("GetHeadPicByte")) {
					ActivitySDKService.instance.GetHeadPicByte(paramJson);
				}
				else if (func.endsWith("UploadByteHeadPic")) {
					ActivitySDKService.instance.UploadByteHeadPic(paramJson);
				}
				else if (func.equals("UniWebViewInit")) {
					ActivitySDKService.instance.UniWebViewInit(paramJson);
				}
				else if (func.endsWith("OnStartChatToWMKefu")) {
					OnStartChatToWMKefu();
				}
				else if (func.endsWith("OnStopChatToWMKefu")) {
					OnStopChatToWMKefu();
				}
				else if (func.endsWith("OnSendMessageToWMKefu")) {
					OnSendMessageToWMKefu(paramJson);
				}
				else if (func.endsWith("GetLocalWMKefuMessageList")) {
					getLocalWMKefuMessageList(paramJson);
				}
				else if (func.endsWith("SetWMKefuDownLoadPath")) {
					SetWMKefuDownLoadPath(paramJson);
				}
				else if (func.endsWith("OnWMKefuServiceSelectImagePath")) {
					OnWMKefuServiceSelectImagePath();
				}
				else if (func.endsWith("OnWMKefuServicMarkMessageAsReade")) {
					OnWMKefuServicMarkMessageAsReade(paramJson);
				}
				else if (func.endsWith("OnWMKefuQueryAccountInfoWithUid")) {
					OnWMKefuQueryAccountInfoWithUid();
				}
				else if (func.endsWith("GetProducts")) {
					GetProducts(paramJson);
				}
				else if (func.endsWith("OpenLiveShow")) {
					OpenLiveShow(paramJson);
				}
				else if (func.endsWith("CloseLiveShow")) {
					CloseLiveShow();
				}
				else if (func.endsWith("HideLiveShow")) {
					HideLiveShow();
				}
				else if (func.endsWith("ShowLiveShowView")) {
					ShowLiveShowView();
				}
				else if (func.endsWith("SetLiveShowMute")) {
					// Only the exact string "1" mutes; any other value, "true" included, passes
					// false.
					SetLiveShowMute(paramJson.equals("1"));
				}
				else if (func.endsWith("PlayAudio")) {
					// Expects a JSON object with keys url, pos (int), rate, file and sign, for
					// example pos 1500 and rate 1.5; rate is read as a double and narrowed to
					// float. A missing or wrongly typed key raises JSONException, which is
					// printed, and no audio starts.
					try {
						JSONObject obj = new JSONObject(paramJson);
						String url = obj.getString("url");
						int pos = obj.getInt("pos");
						float rate = (float) obj.getDouble("rate");
						String file = obj.getString("file");
						String sign = obj.getString("sign");
						ActivitySDKService.instance.PlayAudio(url, pos, rate, file, sign);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if (func.endsWith("StopAudio")) {
					ActivitySDKService.instance.StopAudio();
				}
				else if (func.endsWith("PauseAudio")) {
					ActivitySDKService.instance.PauseAudio();
				}
				else if (func.endsWith("ResumeAudio")){
					ActivitySDKService.instance.ResumeAudio();
				}
				else if (func.endsWith("SetAudioPos")){
					// The parameter must be a plain integer string such as "3000"; a parse failure
					// throws inside the UI-thread Runnable, where no catch surrounds it.
					ActivitySDKService.instance.SetAudioPos(Integer.parseInt(paramJson));
				}
				else if (func.endsWith("SetAudioRate")){
					ActivitySDKService.instance.SetAudioRate(Float.parseFloat(paramJson));
				}
				else if (func.endsWith("GetAudioUrlDuration")){
					ActivitySDKService.instance.GetAudioUrlDuration(paramJson);
				}
				else if (func.endsWith("GetAudioPlayerInfo")){
					ActivitySDKService.instance.GetAudioPlayerInfo();
				}
				else if (func.endsWith("SetVolume")){
					ActivitySDKService.instance.SetVolume(Integer.parseInt(paramJson));
				}
				else if (func.endsWith("SetGameUserInfo")){
					ActivitySDKService.instance.setGameUserInfo();
				}
				else {
					// Unknown command names are only logged under TAG; nothing is reported back to
					// the caller.
					Log.e(TAG, "error jni call: func=" + func);
					return;
				}
			}
		};
    	// Every branch, including the ActivitySDKService calls, runs on the UI thread.
    	unity3DActivity.runOnUiThread(run);
	}

	// 直播

	// 打开悬浮直播
	protected void OpenLiveShow (String param) {

	}

	protected void CloseLiveShow() {

	}

	// 隐藏悬浮直播
	protected void HideLiveShow () {

	}
	// 显示悬浮直播
	protected void ShowLiveShowView () {

	}

	// 设置直播间是否静音
	protected void SetLiveShowMute (boolean flag) {

	}
	protected void  GetProducts( String param) {


	}

	/**
	 * Unlike jniCall, this runs on the caller's thread and returns the ActivitySDKService value
	 * directly.
	 */
	public int QueryWebviewState(){
		return ActivitySDKService.instance.QueryWebviewState();
	}

	/**
	 * Base value is 0; subclasses may override it.
	 */
	protected int GetAppLaunchType() {
    	return 0;
	}

	protected void OnStartChatToWMKefu () {}

	protected void OnStopChatToWMKefu () {}

	protected void OnSendMessageToWMKefu (String param) {}

	protected void getLocalWMKefuMessageList (String param) {}

	protected void SetWMKefuDownLoadPath (String path) {}

	protected void OnWMKefuServiceSelectImagePath () {}

	protected void OnWMKefuServicMarkMessageAsReade (String param) {}

	protected void OnWMKefuQueryAccountInfoWithUid () {}
}
