/*
 * Connects a Cocos2d-x Lua game to Android services: Facebook login followed by a server login
 * check, Google Play in-app billing with server confirmation and consumption, one-time tracking
 * flags kept in SharedPreferences, and runtime permission checks. All state is static and shared.
 * initSDK must run first because most methods read sActivity or sInit, and onCreate must run
 * before any activity result arrives because it creates callbackManager. Lua callbacks arrive as
 * integer handles; most setters release the handle they held before storing a new one. A payment
 * goes from sdkPay (fills mPayData and payBean) to initGooglePay (one-time IabHelper setup) to
 * newhandler (inventory query), which either launches a purchase or consumes a pending one after
 * the server confirms it on a background thread. Requests from Lua are JSON strings that
 * parseParams turns into Bundles of strings.
 */
package com.meldelia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meldelia.googlePay.IabHelper;
import com.meldelia.googlePay.IabResult;
import com.meldelia.googlePay.Inventory;
import com.meldelia.googlePay.PayBean;
import com.meldelia.googlePay.Purchase;
import com.meldelia.helper.ZalriLinSDKHelperBase;
import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.meldelia.utils.HttpHelper;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All behaviour is static. GetInitZalriLinSDKHelper creates one instance lazily, but the methods
 * shown work only through the static fields below.
 */
public class ZalriLinSDKHelper extends ZalriLinSDKHelperBase {
	public static final String KEY_IS_FIRST = "IS_FIRST";
	public static final String KEY_MODE_MONTHLY = "MODE_MONTHLY";
	public static final String KEY_PAYLOAD = "PAYLOAD";
	public static final String KEY_TOTAL_COIN = "TOTAL_COIN";
	/**
	 * Starts as true and is overwritten by resetReleaseMode from the "release_mode" string
	 * resource. It chooses between the release_* and debug_* resource names in getUserType and
	 * getGameChannelId.
	 */
	public static boolean isReleaseMode = true;
	private static ZalriLinSDKHelper mZalriLinSDKHelper = null;
	/**
	 * Package passed to every getIdentifier lookup of a string resource. If it does not match the
	 * package the resources were built under, getIdentifier returns 0 and the getString call that
	 * follows throws Resources.NotFoundException.
	 */
	public static final String packageName = "com.kingdoms.gameofthrones";
	private static final String TAG = "youaisdk";
	private static final int URL_TYPE_MEMBERC = 1;
	private static final int URL_TYPE_PAYMENTC = 2;
	/**
	 * Created in onCreate. onActivityResult passes every activity result to it, and that is what
	 * makes the Facebook login callbacks fire.
	 */
	private static CallbackManager callbackManager;
	public static ProfileTracker profileTracker;
	private static final int LOGIN_REQUEST_CODE = 1001;
    private static final int PURCHASE_REQUEST_CODE = 2001;
    private static int PAY_TYPE_ONESTORE = 1;
    private static int PAY_TYPE_GOOGLE = 2;
    /**
     * Fixed to the Google value here. It picks the channel defaults, the confirm URL suffix, the
     * market code and the result-handling branches. Because these are plain ints, comparisons are
     * by value.
     */
    private static int payType = PAY_TYPE_GOOGLE;
    /**
     * Overwritten from the "force_open_guest_login" resource in resetReleaseMode.
     * setOpenGuestLoginCallback fires its callback only when this is true.
     */
    private static boolean openGuestLogin = true;
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  默认成员申明         手动填数填并修改
	 * 
	 * */
	public static Activity sActivity = null;
    
    /**
     * Becomes true in initSDK. sdkPay, sdkLogin's logout branch, switchAccount, sdkLogout and
     * onActivityResult do nothing, or less, until then.
     */
    private static boolean sInit = false;
    /**
     * Set by setUrl and copied by startLoginCheck at call time, so setUrl must run before the
     * first login check.
     */
    private static String sLoginUrl = "";
    /**
     * Lua function handles. 0 means none is registered.
     */
    private static int sLogoutCallback = 0;
    private static int sLoginCallback = 0;

    private static String sBridgeUrl = "";
    private static int sHomeKeyCallback = 0;
    private static int sResumeCallback = 0;
    private static String sVer = "";
    /**
     * Login progress flags. isLoginSuccess is set after Facebook login succeeds, isHaveLoginCheck
     * after the server check succeeds, and loginChecking while a server check is pending. sdkLogin
     * branches on all three, and gameLogout clears all three.
     */
    private static boolean isLoginSuccess = false;
	private static boolean isHaveLoginCheck = false;
	private static boolean loginChecking = false;
	/**
	 * Kept from the Facebook access token so that sdkLogin can repeat a failed server check
	 * without logging in to Facebook again.
	 */
	private static String sdk_accountID = "";
	private static String sdk_accessToken = "";
	private static long startSession = 0;
    
	/**
	 * Set to TYPE_FACEBOOK by sdkLogin. It stays 0 until then, which sends switchAccount down its
	 * direct-callback branch.
	 */
	private static int loginType = 0;
	private static int TYPE_GOOGLE = 1;
	private static int TYPE_ONESTORE = 2;
	private static int TYPE_FACEBOOK = 3;
	/**
	 * Set by sdkLogout when a fully checked login exists. It silences exactly one Lua logout
	 * notification in gameLogout, which then clears it. switchAccount also clears it.
	 */
	private static boolean isSdkLogout = false;
	
	private static int RC_SIGN_IN = 10001;
	/**
	 * Request code given to launchPurchaseFlow. onActivityResult matches it to route the purchase
	 * result to googlePayCallBack and mHelper.
	 */
	private static int GOOGL_PAY = 10002;
	
	/**
	 * SharedPreferences file holding one-shot flags. A missing key reads as true (the getBoolean
	 * default), meaning the event has not been recorded yet; after recording it is written as
	 * false.
	 */
	private static String PREFS_NAME = "lietianxia_sharedpreference";
	public static String facebookToken;
    public static String facebookId;
    public static String facebookName;
    /**
     * Appended to the payload parts when consumePurchase computes the MD5 sign, so the confirming
     * server must use the same value.
     */
    private static String appKey = "YOUR_APP_KEY";
    private static int IAP_API_VERSION = 5;
	private static boolean mGameState = true;
    /**
     * Player snapshot filled by submitRoleData for calltypes 1 and 2 when the encoded role name is
     * non-empty.
     */
    private static Map<String, String> mPlayerData;
    /** ********************************************************************************************
     * 3.<充值接口> START
     */
    private static String payUrl = "";
    private static Boolean isBillingSupported = false;
    private static Boolean isConsumeOver = true;
    private static Boolean isPaySuccess = false;
    private static Boolean isHttpSuccess = false;
    /**
     * True once IabHelper setup has succeeded. initGooglePay then skips setup and posts the
     * purchase message directly. A failed setup leaves it false, so the next payment tries setup
     * again.
     */
    private static Boolean isIapSetup = false;
    /**
     * When true, initGooglePay calls startConsume before posting the purchase query, so an owned
     * item of the same SKU is confirmed and consumed first.
     */
    private static Boolean isForceConsume = false;
    /**
     * Passed to the IabHelper constructor in initGooglePay.
     */
    private static String publicKey = "";
    /**
     * Created once by initGooglePay. Every billing call below goes through it, so startConsume,
     * openGooglePay and consumePurchase need initGooglePay to have run.
     */
    private static IabHelper mHelper;
    /**
     * Sent as "smallChannleName" with every payment confirmation. It is set in initSDK from the
     * store type and the "small_channle_name" resource.
     */
    private static String mSmallChannleName = "";
    private static Boolean hasGetPopUpData = false;
    private static Boolean hasReplaceUpdateScene = false;
    private static Boolean hasShowPopUp = false;
    /**
     * Used once by callSDKFunc "checkPopUpClose" and then reset to 0.
     */
    private static int sClosePopUpCallback = 0;
    /**
     * Replaced by each sdkPay call. The Google pay callback adds the Base64 purchase token and
     * signature to it, and openGooglePay posts it to payUrl after a successful purchase.
     */
    private static HashMap<String, String> mPayData;
    /**
     * Built by consumePurchase from the Purchase object itself, for orders found already owned in
     * the inventory.
     */
    private static Map<String, String> googlePayData;
    /**
     * Maps goodsId to the raw JSON string describing that recharge tier. It is filled by
     * submitCustomEvent "rechargeList" and read by getSerRechargeInfo.
     */
    private static Map<String, String> rechargeList;
    /**
     * The most recent payment. startConsume and the inventory query read its SKU, so sdkPay must
     * have set it before either runs.
     */
    private static PayBean payBean;
    
    /**
     * 3.<充值接口> END
     * ********************************************************************************************/
    private static GooglePayCallBack googlePayCallBack;
    /**
     * Called from onActivityResult for GOOGL_PAY results, with the raw result code and Intent,
     * before mHelper handles the same result.
     */
    public interface GooglePayCallBack {
        void onFinish(int result, Intent data);
    }
	
	/** 	
	 * 																                                 ***	
	 * =========  默认成员申明 END															     ***
	 * */
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  权限相关 START
	 * 
	 * */
	
	private static PermissionPageUtils permissionPageUtils = null;
	
	/**
	 * Permission key name mapped to a two-entry map: "permission" holds the Android permission
	 * string and "request_code" the code as a decimal string.
	 */
	private static Map<String,Map<String,String>> mPermissionData = null;
	/**
	 * Reverse index from the request code string back to the key name, used when Android reports a
	 * permission result.
	 */
	private static Map<String,String> mPermissionRequestCodeToKey = null;
	
	/**
	 * Maps outcome names to the strings returned to Lua: "true", "false", "alway_false" and
	 * "null".
	 */
	private static Map<String,String> mPermissionCheckResult = null;
	
	/**
	 * Called after every permission dialog result. The handle is kept for reuse, not cleared.
	 */
	private static int mRequestPermissionsCallback = 0;
	
	/**
	 * Called once on the next onResume and then reset to 0, for example after the user comes back
	 * from the settings page.
	 */
	private static int mPermissionsResumeCallback = 0;
	
	private static int mShowPermissionsTipsCallback = 0;
	/** 	
	 * 																                                 ***	
	 * =========  权限相关 END															     ***
	 * */
	/** *****************************************************************************************
	 *                                                                                        ***
	 * 收集数据相关 START
	 * 
	 * */
	private static String user_email = "0";
	/**
	 * Stays "0" until setPhoneNum receives a non-empty number. submitRoleData sends it as
	 * user_mdn.
	 */
	private static String user_mdn = "0";
	/** 	
	 * 																                                 ***	
	 * 收集数据相关 END															     ***
	 * */
   

	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  自定义Handel		开始位置
	 */
    private static Handler newhandler = new Handler() {
        // Receives the message initGooglePay posts. It checks whether the player already owns the
        // SKU before buying it again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a PayBean. The message's what value is not checked.
            final PayBean payBean = (PayBean) msg.obj;
            ArrayList<String> additionalSkuList = new ArrayList<String>();
            additionalSkuList.add(payBean.getSku());
			// Clears the helper's in-progress marker when it is set, so the query below is not
			// held back by an earlier operation still marked as running.
			if (mHelper.getInAsync()) {
				mHelper.flagEndAsync();
			}
            // The first argument asks for item details as well. The SKU list holds only this
            // payment's goodsId.
            mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result.isSuccess()) {
                        final Purchase premiumPurchase = inv.getPurchase(payBean.getSku());
                        // Nothing owned for this SKU, or an owned item without a payload, starts a
                        // new purchase flow. An owned item with a payload is confirmed and
                        // consumed instead, so the player is credited before buying again. A
                        // failed query does nothing.
                        if (premiumPurchase == null || premiumPurchase.getDeveloperPayload() == null) {
        					openGooglePay(result, payBean);
                        } else {
                            consumePurchase(premiumPurchase);
                        }
                    }
                }
            });
        }
    };
	
	/** 	
	 * 																                                 ***	
	 * =========  自定义Handel	结束位置
	 * */

	
	public static ZalriLinSDKHelper GetInitZalriLinSDKHelper() {
		// Lazy creation without synchronization, so it is meant to be called from one thread.
		if (mZalriLinSDKHelper == null) {
			mZalriLinSDKHelper = new ZalriLinSDKHelper();
		}
		return mZalriLinSDKHelper;
	}
	
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  基本功能实现     活动生命周期调用函数
	 * 
	 * */
	public static int getUserType() {
		// Reads release_user_type or debug_user_type depending on isReleaseMode. An empty value
		// gives 500, for example "" → 500 and "3" → 3. A non-numeric value makes parseInt throw
		// NumberFormatException.
		String userTypeStr = "";
		if (isReleaseMode) {
			int resId = sActivity.getApplicationContext().getResources().getIdentifier("release_user_type", "string", packageName);
			userTypeStr = sActivity.getApplicationContext().getResources().getString(resId);
		}
		else {
			int resId = sActivity.getApplicationContext().getResources().getIdentifier("debug_user_type", "string", packageName);
			userTypeStr = sActivity.getApplicationContext().getResources().getString(resId);
		}
		if (userTypeStr == null || userTypeStr.equals("")) {
			return 500;
		}
		else {
			return Integer.parseInt(userTypeStr);
		}
	}
	
	public static String getGameChannelId() {
		// The release id is read even in debug mode, where the else branch replaces it. Example:
		// release mode, Google, empty resource → "krgoogle-krgoogle-01". Debug mode with an empty
		// debug_channel_id → "qudao01".
		int resId = sActivity.getApplicationContext().getResources().getIdentifier("release_channel_id", "string", packageName);
		String release_channelId =  sActivity.getApplicationContext().getResources().getString(resId);
		if (isReleaseMode) {
			if (payType == PAY_TYPE_GOOGLE) {
				if (release_channelId == null || release_channelId.equals("")) {
					release_channelId = "krgoogle-krgoogle-01";
				}
			}
			else {
				if (release_channelId == null || release_channelId.equals("")) {
					release_channelId = "kronestore-kronestore-01";
				}
			}
		}
		else {
			resId = sActivity.getApplicationContext().getResources().getIdentifier("debug_channel_id", "string", packageName);
			String debug_channelId =  sActivity.getApplicationContext().getResources().getString(resId);
			if (debug_channelId == null || debug_channelId.equals("")) {
				release_channelId = "qudao01";
			}
			else {
				release_channelId = debug_channelId;
			}
		}
		return release_channelId;
	}
	
	private static void resetReleaseMode() {
		// Only the exact string "true" enables a flag, so "TRUE" or " true" gives false. sActivity
		// must already be set.
		int resId = sActivity.getApplicationContext().getResources().getIdentifier("release_mode", "string", packageName);
		String releaseMode_str = sActivity.getApplicationContext().getResources().getString(resId);
		isReleaseMode = releaseMode_str.equals("true");
		resId = sActivity.getApplicationContext().getResources().getIdentifier("force_open_guest_login", "string", packageName);
		String openGuestLogin_str = sActivity.getApplicationContext().getResources().getString(resId);
		openGuestLogin = openGuestLogin_str.equals("true");
	}
	
	public static void initSDK(Activity activity) {
		// sActivity is assigned first because resetReleaseMode and the resource reads below depend
		// on it.
		sActivity = activity;
		resetReleaseMode();
		sLoadTipTitle = "Account Authentication";
		sLoadTip = "Loading ... Please wait";
		startSession = System.currentTimeMillis();
		sInit = true;
		appendFirstTimeExperience("ft_first_game_active", "Game_Active");
		// Records the first game activation once per install through the SharedPreferences flag
		// "ft_first_game_active".
		appendFirstTimeExperience2("ft_first_game_active", "Game_Active",null);
		//权限相关
		permissionPageUtils = new PermissionPageUtils(sActivity);
		//权限相关数据
		initPermissionsData();
		// The channel name sent with payments is fixed for the one-store case. For Google it
		// defaults to "qudao01" unless the resource supplies a non-empty value.
		if (payType == PAY_TYPE_ONESTORE) {
			mSmallChannleName = "kronestore-kronestore";
		}
		else if (payType == PAY_TYPE_GOOGLE) {
			mSmallChannleName = "qudao01";
			int resId = sActivity.getApplicationContext().getResources().getIdentifier("small_channle_name", "string", packageName);
			String smallChannleName =  sActivity.getApplicationContext().getResources().getString(resId);
			if (smallChannleName != null &&  !smallChannleName.equals("")) {
				mSmallChannleName = smallChannleName;
			}
			// Handles only RESULT_OK, where it stores the purchase data and signature extras as
			// Base64 (flag 0 is Base64.DEFAULT) in mPayData. Other result codes are ignored.
			setGooglePayCallBack(new GooglePayCallBack() {
				@Override
				public void onFinish(int result, Intent data) {
					System.out.println("onFinish result = " + result);
					switch (result) {
						case Activity.RESULT_OK:
							// mPayData must already exist from sdkPay. onActivityResult calls this
							// before mHelper.handleActivityResult, so the token and signature are
							// in the map when the purchase listener posts it.
							mPayData.put("purchaseToken", Base64.encodeToString(data.getStringExtra("INAPP_PURCHASE_DATA").getBytes(), 0));
							mPayData.put("dataSignature", Base64.encodeToString(data.getStringExtra("INAPP_DATA_SIGNATURE").getBytes(), 0));
							break;
					}
				}
			});
		}
	}
	
	public static void gameLogout() {
		// Clears all login flags so the next sdkLogin starts again with a Facebook login. Lua is
		// told about the logout unless sdkLogout marked it as SDK-initiated.
		Log.d(TAG,"gameLogout ");
		BuglyLog.d("Android_Layer","gameLogout");
		loginChecking = false;
		isLoginSuccess = false;
		isHaveLoginCheck = false;
		if (sLogoutCallback != 0) {
			if (!isSdkLogout) {
				
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(sLogoutCallback, new HashMap<String,String>(), false);
			}
		}
		// Reset after every call so only one logout is silenced per sdkLogout.
		isSdkLogout = false;
		return;
	}
	
	public static void sdkLogin(int loginCallBack) {
		Log.d(TAG,"logincheck sdkLogin");
		BuglyLog.d("Android_Layer","logincheck sdkLogin");
		// The old handle is released only when a different one replaces it, so registering the
		// same handle again keeps it valid.
		if (sLoginCallback != 0) {
			if (sLoginCallback != loginCallBack) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(sLoginCallback);
			}
		}
		sLoginCallback = loginCallBack;
		
		loginType = TYPE_FACEBOOK;
		
		// While a server check is pending, only the callback is updated. Otherwise: logged in and
		// checked logs out through facebookLogout; logged in but unchecked repeats the server
		// check with stored credentials; not logged in starts a Facebook login, whose onSuccess
		// (registered in onCreate) runs the check.
		if (!loginChecking) {
			if (isLoginSuccess) {
				if (isHaveLoginCheck) {
					Log.d(TAG,"sdkLogin logout");
					BuglyLog.d("Android_Layer","sdkLogin logout");
					if (sInit) {
						if (loginType == TYPE_FACEBOOK) {
							facebookLogout();
						}
					}
				}
				else {
					Log.d(TAG,"loginCheck sdkLogin startLoginCheck");
					BuglyLog.d("Android_Layer","loginCheck sdkLogin startLoginCheck");
					startLoginCheck(sdk_accountID, sdk_accessToken, sLoginCallback);
				}
			}
			else {
				Log.d(TAG,"sdkLogin login");
				BuglyLog.d("Android_Layer","sdkLogin login");
				facebookLogin();
			}
		}

	}
	
	public static void setLogoutCallback(int logoutCallback) {
		Log.d(TAG,"setLogoutCallback");
		BuglyLog.d("Android_Layer","setLogoutCallback");
		// Replaces the stored logout handle, releasing any nonzero one held before.
		if (sLogoutCallback != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(sLogoutCallback);
		}
		sLogoutCallback = logoutCallback;
	}
	
	public static void sdkPay(final String data) {
		// Expects JSON with orderid, amount (an integer in hundredths), custom, goodsId,
		// goodsName, roleid, serverid and payurl. Nothing happens before initSDK.
		Log.d(TAG,"sdkPay" );
		BuglyLog.d("Android_Layer","sdkPay");
		if (sInit) {
			final Bundle params = parseParams(data);
			String _orderId = params.getString("orderid");
			String myPayAmount = params.getString("amount");
			String custom = params.getString("custom");
			final String goodsId = params.getString("goodsId");
			final String goodsName = params.getString("goodsName");
			String roleId = params.getString("roleid");
			String serverId = params.getString("serverid");
			// A fresh map for each payment, so data from an earlier unfinished payment is dropped.
			mPayData = new HashMap<String, String>();
			mPayData.put("packageName",sActivity.getPackageName());
			mPayData.put("money", myPayAmount);
			mPayData.put("order_id",_orderId);
			mPayData.put("goodsId", goodsId);
			mPayData.put("roleId", roleId);
			mPayData.put("serverId", serverId);
			mPayData.put("smallChannleName", mSmallChannleName);
			// Pipe-joined order context, for example orderid "A1", custom "x", goodsId "g5" →
			// "A1|x|g5".
			String _custom = _orderId+"|"+custom+"|"+goodsId;
			mPayData.put("custom",_custom);
			mPayData.put("goodsName", goodsName);
			// A goodsName from the recharge tier list, when present, overrides the name sent by
			// Lua.
			String r_goodsName = getSerRechargeInfo(goodsId, "goodsName");
			if (r_goodsName != null) {
				mPayData.put("goodsName", r_goodsName);
			}
			if (payType == PAY_TYPE_ONESTORE) {
				mPayData.put("smallChannleName", mSmallChannleName);
				String url = params.getString("payurl");
				if (url.endsWith("/")) {
					payUrl = url+"confirm/krOnestore";
				}
				else {
					payUrl = url+"/confirm/krOnestore";
				}
				
		        Log.d(TAG,"sdkPay orderId" + _orderId);
		    	Log.d(TAG,"sdkPay goodsId" + goodsId);
		        Log.d(TAG,"sdkPay custom" + custom);
		        Log.d(TAG,"sdkPay myPayAmount" + myPayAmount);
		    	
			}
			else if (payType == PAY_TYPE_GOOGLE) {
				mPayData.put("smallChannleName", mSmallChannleName);
				String url = params.getString("payurl");
				// Appends the confirm path with exactly one slash, for example "a/pay" and
				// "a/pay/" both become "a/pay/confirm/ynGooglepay".
				if (url.endsWith("/")) {
					payUrl = url+"confirm/ynGooglepay";
				}
				else {
					payUrl = url+"/confirm/ynGooglepay";
				}
				// amount is in hundredths, so "990" gives 9.9. A non-integer string makes
				// Integer.valueOf throw NumberFormatException.
				double amount = Integer.valueOf(myPayAmount).intValue() / 100.0;
				// Payload "amount!orderId!custom", for example "9.9!A1!x". consumePurchase splits
				// it on "!", so orderId and custom must not contain "!" or the recovered fields
				// shift.
				final String payloadStr = amount + "!" + _orderId + "!" + custom;
				payBean = new PayBean("", "", amount, _orderId, "", "", goodsName, "", "", goodsId, payloadStr);
				initGooglePay(payBean);
			}
		}
	}
	
	public static void showToast(final String showString){  
		// Posts to the UI thread, so it can be called from billing callbacks or background
		// threads.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sActivity.getApplicationContext(), showString, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private static void sendPayNotifyWithLocal(final Map<String, String> parameterMap) {
		if (payType == PAY_TYPE_GOOGLE) {
			sendPayNotifyWithLocal_google(parameterMap);
		}
	}

	
	private static void sendPayNotifyWithLocal_google(final Map<String, String> parameterMap) {
		// Runs the blocking POST off the UI thread. Looper.prepare lets billing calls made from
		// this thread create handlers, and Looper.loop keeps the thread processing their messages
		// afterwards.
		final Thread thread = new Thread(new Runnable(){
			public void run() {       
				Looper.prepare();
				HttpHelper h = new HttpHelper();
				try {
					String result = h.doPost(payUrl, parameterMap);
					// The server answers "success" or "consume" when the order is accepted.
					// startConsume then queries the inventory again and confirms and consumes the
					// owned item. Any other reply leaves it unconsumed.
					if (result.equals("success") || result.equals("consume")) {
						System.out.println("isPaySuccess = " + isPaySuccess);
						if (payType == PAY_TYPE_GOOGLE) {
							startConsume();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Looper.loop();
			}
		});
		thread.start();
	}

	
	public static void setUrl(String data) {
		Log.d(TAG,"loginCheck setUrl");
		BuglyLog.d("Android_Layer","loginCheck setUrl");
		// Expects JSON with "loginUrl" and "ver". Both are read later by startLoginCheck.
		Bundle params = parseParams(data);
		sLoginUrl = params.getString("loginUrl");
		Log.d(TAG,"loginCheck sLoginUrl  " + sLoginUrl);
		sVer = params.getString("ver");
	}
	
	public static void exitGame(int exitGameCallback, int onNoExiterCallback) {
		Log.d(TAG,"exitGame" );
		BuglyLog.d("Android_Layer","exitGame");
		// No exit dialog is shown. The "no exiter" callback is called at once and the exit
		// callback is released without being called.
		Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(onNoExiterCallback, new HashMap<String,String>(), true);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(exitGameCallback);
	}
	
	public static void setHomeKeyCallback(int homeKeyCallback) {
		// Same replace-and-release pattern as setLogoutCallback. 0 means no callback.
		if (sHomeKeyCallback != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(sHomeKeyCallback);
		}
		sHomeKeyCallback = homeKeyCallback;
	}
	
	public static void setResumeCallback(int resumeCallback) {
		if (sResumeCallback != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(sResumeCallback);
		}
		sResumeCallback = resumeCallback;
	}

	
	
	/**
	 * 
	 * 第一次体验需要收集的数据 start
	 * 
	 */
	public static void appendFirstTimeExperience(String sharedKey, String adbName) {
		appendFirstTimeExperience(sharedKey,adbName,null);
	}
	
	public static void appendFirstTimeExperience(String sharedKey, String adbName, String adbParam) { 
	}
	
	public static void appendFirstTimeExperience2(String sharedKey, String adbName, String adbParam) {
		// One-shot event: the first call for a key finds the default true, tracks it, and writes
		// false with a synchronous commit. Every later call skips it, for example
		// "ft_first_game_active" is tracked only on the first launch.
		SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		if (settings.getBoolean(sharedKey, true)) {
			customizeTracking(sActivity,sharedKey,null);
			settings.edit().putBoolean(sharedKey, false).commit();
		}
		return;
	}
	
	/**
	 * 
	 * 第一次体验需要收集的数据 end
	 * 
	 */
	
	
	
	
	public static void switchAccount(int switchAccountCallBack) {
		// With a Facebook login, the account switch goes through facebookLogout and gameLogout,
		// which notify the logout callback. Other non-Google types call switchAccountCallBack
		// directly, and the Google type does nothing.
		Log.d(TAG, "switchAccount");
		BuglyLog.d("Android_Layer","switchAccount");
		// Cleared first so that the logout triggered below is reported to Lua.
		isSdkLogout = false;
		if (sInit) {
			if (loginType != TYPE_GOOGLE) {
				if (loginType == TYPE_FACEBOOK) {
				    facebookLogout();
				}
				else {
					HashMap<String,String> data = new HashMap<String,String>();
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(switchAccountCallBack, data, true);
				}
			}
		}
	}
	


	public static void customizeTracking(final Activity activity, final String nameEvent, final HashMap<String, Object> elementValue) {
	}
	
	
	public static void submitRoleData(String data) {
		// Expects "calltype" as an integer string: 1 is login, 2 is role creation, 3 is level-up.
		// Anything else only builds the map. A non-numeric value makes parseInt throw.
		Bundle params = parseParams(data);
		final int callType = Integer.parseInt(params.getString("calltype"));
		Log.d(TAG, "submitRoleData" + params.getString("calltype") );
		BuglyLog.d("Android_Layer","submitRoleData" + params.getString("calltype"));
		if (mPlayerData == null) {
			mPlayerData = new HashMap<String,String>();
		}
		Map<String, String> parameterMap = new HashMap<String, String>();   
		parameterMap.put("uid", params.getString("userid"));
		parameterMap.put("user_email",user_email);
		parameterMap.put("game_code","SKG");
		parameterMap.put("server_id",params.getString("serverid"));
		parameterMap.put("game_usn",params.getString("userid"));
		parameterMap.put("country_code","Kr");
		parameterMap.put("user_mdn",user_mdn);
		// The role name is URL-encoded as UTF-8 before being stored, for example "a b" → "a+b". It
		// stays "" only if encoding fails.
		String u_rolename = "";
    	try {
			u_rolename = URLEncoder.encode(params.getString("rolename"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parameterMap.put("user_nick",u_rolename);
		parameterMap.put("app_type","1");
		parameterMap.put("ipt_ip_addr","");
		// Market code sent with the player data: "2" for Google and "3" for the one-store type.
		String market = "";
		if (payType == PAY_TYPE_GOOGLE) {
			market = "2";
		}
		else if (payType == PAY_TYPE_ONESTORE) {
			market = "3";
		}
		parameterMap.put("market", market);
		
		switch (callType) {
		case 1://登录时上报
		{	
			// The snapshot is overwritten only when a role name is present, so a call with an
			// empty name keeps the earlier player data.
			if (u_rolename != null && !u_rolename.equals("")) {
				mPlayerData.put("uid", parameterMap.get("uid"));
				mPlayerData.put("user_email", parameterMap.get("user_email"));
				mPlayerData.put("game_code", parameterMap.get("game_code"));
				mPlayerData.put("server_id", parameterMap.get("server_id"));
				mPlayerData.put("game_usn", parameterMap.get("game_usn"));
				mPlayerData.put("country_code", parameterMap.get("country_code"));
				mPlayerData.put("user_mdn", parameterMap.get("user_mdn"));
				mPlayerData.put("user_nick", parameterMap.get("user_nick"));
				mPlayerData.put("app_type", parameterMap.get("app_type"));
				mPlayerData.put("ipt_ip_addr", parameterMap.get("ipt_ip_addr"));
				mPlayerData.put("market", parameterMap.get("market"));
			}
			if (sInit) {
				
			}
			break;
		}
		case 2://创建角色时上报
		{
			if (u_rolename != null && !u_rolename.equals("")) {
				mPlayerData.put("uid", parameterMap.get("uid"));
				mPlayerData.put("user_email", parameterMap.get("user_email"));
				mPlayerData.put("game_code", parameterMap.get("game_code"));
				mPlayerData.put("server_id", parameterMap.get("server_id"));
				mPlayerData.put("game_usn", parameterMap.get("game_usn"));
				mPlayerData.put("country_code", parameterMap.get("country_code"));
				mPlayerData.put("user_mdn", parameterMap.get("user_mdn"));
				mPlayerData.put("user_nick", parameterMap.get("user_nick"));
				mPlayerData.put("app_type", parameterMap.get("app_type"));
				mPlayerData.put("ipt_ip_addr", parameterMap.get("ipt_ip_addr"));
				mPlayerData.put("market", parameterMap.get("market"));
			}
			String roleid = params.getString("roleid");
			// Role creation is tracked each time, and also marked through the one-shot flag
			// "ft_character_created".
			String rolename = params.getString("rolename");
			String serverid = params.getString("serverid");
			HashMap<String, Object> elementValue = new HashMap<String, Object>();
			elementValue.put("roleName",rolename);
			elementValue.put("roleId", roleid);
			elementValue.put("areaId", serverid);
			customizeTracking(sActivity,"ft_character_created",elementValue);
			appendFirstTimeExperience("ft_character_created", "Create");
			break;
		}
		case 3://升级时上报
		{
			String rolelevel = params.getString("rolelevel");
			String roleid = params.getString("roleid");
			String serverid = params.getString("serverid");
			HashMap<String, Object> elementValue = new HashMap<String, Object>();
			elementValue.put("level", rolelevel);
			elementValue.put("roleId", roleid);
			elementValue.put("areaId", serverid);
			customizeTracking(sActivity,"af_level_achieved",elementValue);
			break;
		}
		default:
			break;
		}
		Log.d(TAG, "submitRoleData end" );
		BuglyLog.d("Android_Layer","submitRoleData end");
	}
	
	public static void submitCustomEvent(String info) {
		// info carries "type" and "data". data is itself a JSON string, parsed separately. Types
		// that read dataParams (vipLevelUp, rechargeList, bridgeUrl) need it to be valid JSON,
		// since parseParams returns null otherwise.
		final Bundle params = parseParams(info);
		final String type = params.getString("type");
		final String data = params.getString("data");
		final Bundle dataParams = parseParams(data);
		Log.d("sdk","submitCustomEvent "+type);
		if (type.equals("guideStart")) {//新手引导开始
			appendFirstTimeExperience("af_begin_tutorial", "Tutorial");
		}
		else if (type.equals("guideEnd")) {//新手引导结束
			// One-shot: the tutorial finish is tracked only the first time.
			SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
			if (settings.getBoolean("af_finish_tutorial", true)) {
				customizeTracking(sActivity,"af_finish_tutorial",null);
				settings.edit().putBoolean("af_finish_tutorial", false).commit();
			}
		}
		else if (type.equals("update_begin")) {//更新开始
			SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
			// The download start is tracked on every call, with first=1 the first time and first=0
			// after that.
			if (settings.getBoolean("ft_res_dl_started", true)) {
				HashMap<String, Object> elementValue = new HashMap<String, Object>();
				elementValue.put("first", 1);
				customizeTracking(sActivity,"ft_res_dl_started",elementValue);
				settings.edit().putBoolean("ft_res_dl_started", false).commit();
			}
			else {
				HashMap<String, Object> elementValue = new HashMap<String, Object>();
				elementValue.put("first", 0);
				customizeTracking(sActivity,"ft_res_dl_started",elementValue);
			}
		}
		else if (type.equals("update_end")) {//更新结束
			SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
			// Same first/repeat pattern as update_begin, under the key "ft_res_dl_completed".
			if (settings.getBoolean("ft_res_dl_completed", true)) {
				HashMap<String, Object> elementValue = new HashMap<String, Object>();
				elementValue.put("first", 1);
				customizeTracking(sActivity,"ft_res_dl_completed",elementValue);
				settings.edit().putBoolean("ft_res_dl_completed", false).commit();
			}
			else {
				HashMap<String, Object> elementValue = new HashMap<String, Object>();
				elementValue.put("first", 0);
				customizeTracking(sActivity,"ft_res_dl_completed",elementValue);
			}
		}
		else if (type.equals("vipLevelUp")) {//VIP等级变化
			String vipLevel = dataParams.getString("vipLevel");
			String tmpEvent = "vip_level_"+vipLevel;
		}
		else if (type.equals("selectCountry")) {//选择国家
			appendFirstTimeExperience("ft_select_country", "Country");
		}
		else if (type.equals("tenChouKa")) {//十连抽
		}
		else if (type.equals("joinSociety")) {//加入联盟
		}
		else if (type.equals("playVideo")) {//观看动画
			appendFirstTimeExperience("ft_play_video", "Video");
		}
		else if (type.equals("tutorialFightBegin")) {//教学战斗开始
			appendFirstTimeExperience("ft_tutorial_fight_begin", "Tutorial_Fight");
		}
		else if (type.equals("tutorialFightFinish")) {//教学战斗结束
			appendFirstTimeExperience("ft_tutorial_fight_finish", "Tutorial_Finish");
		}
		else if (type.equals("tutorialBuilding")) {//升级建筑
			appendFirstTimeExperience("ft_tutorial_building", "Building");
		}
		else if (type.equals("tutorialDrawCard1")) {//获得第一张卡片
			appendFirstTimeExperience("ft_tutorial_draw_card_1", "Banbong");
		}
		else if (type.equals("fubenClear1_1")) {//通关1-1副本
			appendFirstTimeExperience("ft_fuben_clear_1_1", "1-1_Stage");
		}
		else if (type.equals("fubenClear1_2")) {//通关1-2副本
			appendFirstTimeExperience("ft_fuben_clear_1_2", "1-2_Stage");
		}
		else if (type.equals("fubenClear1_3")) {//通关1-3副本
			appendFirstTimeExperience("ft_fuben_clear_1_3", "1-3_Stage");
		}
		else if (type.equals("tutorialDrawCard2")) {//获得第二张卡片
			appendFirstTimeExperience("ft_tutorial_draw_card_2", "Sogyo");
		}
		else if (type.equals("fubenClear1_6")) {//通关1-6副本
			appendFirstTimeExperience("ft_fuben_clear_1_6", "1-6_Stage");
		}
		else if (type.equals("tutorialDrawCard3")) {//获得第三张卡片
			appendFirstTimeExperience("ft_tutorial_draw_card_3", "Chosun");
		}
		else if (type.equals("tutorialGongCheng")) {//攻城
			appendFirstTimeExperience("ft_tutorial_gong_cheng", "Castle_fight");
		}
		else if (type.equals("zhaoYun")) {//获得赵云
			appendFirstTimeExperience("ft_zhao_yun", "Jojadragon");
		}
		else if (type.equals("tutorialJungle")) {//攻打野怪
			appendFirstTimeExperience("ft_tutorial_jungle", "robber");
		}
		else if (type.equals("stageOpen")) {//副本开启
			appendFirstTimeExperience("ft_stage_open", "Stage_open");
		}
		else if (type.equals("arenaOpen")) {//竞技场开启
			appendFirstTimeExperience("ft_arena_open", "Toogijang");
		}
		else if (type.equals("replaceLoginLayer")) {//自定义登录UI
		}
		else if (type.equals("replaceUpdateScene")) {//自定义资源更新UI
			hasReplaceUpdateScene = true;
		}
		
		else if (type.equals("rechargeList")) {//所有充值档位数据
			// The tier list is replaced as a whole. Each value is kept as the raw string and
			// parsed later by getSerRechargeInfo.
			rechargeList = new HashMap<String, String>();
			Set<String> keySet = dataParams.keySet();
	        for (String key : keySet) {
	        	rechargeList.put(key, dataParams.getString(key));
	        }
		}
		else if (type.equals("bridgeUrl")) {//桥接地址
			// Stored for later use. This method does not use it.
			sBridgeUrl = dataParams.getString("url");
		}
	}

	public static String getSerRechargeInfo(String goodsId, String key) {
		// Looks up the tier string for goodsId and parses it to read one key. Any miss (no list,
		// no tier, no key) gives "0", for example a tier "{\"goodsName\":\"Gems\"}" with key
		// goodsName gives "Gems", and an unknown goodsId gives "0".
		String r_infoStr;
		String r_value = null;
		if (rechargeList != null) {
			r_infoStr = rechargeList.get(goodsId);
			if (r_infoStr != null) {
				Bundle r_InfoParams = parseParams(r_infoStr);
				r_value = r_InfoParams.getString(key);
				if (r_value != null) {
					return r_value;
				}
			}
		}
		return "0";

	}
	
	public static void callSDKFunc(String data) {
		// "openUrl" opens the URL with an ACTION_VIEW intent. "checkPopUpClose" calls the stored
		// popup callback and clears it so it fires only once.
		Bundle params = parseParams(data);
		String oper = params.getString("oper");
		if (oper.equals("openUrl")) {
			String urlStr = params.getString("url");
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlStr));
			sActivity.startActivity(intent);
		}
		else if (oper.equals("checkPopUpClose")) {
			Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(sClosePopUpCallback, new HashMap<String,String>(), true);
	        sClosePopUpCallback = 0;
		}
	}
	
	public static void onCreate(Bundle savedInstanceState) {
		// Must run before any login or activity result, since facebookLogin's outcome and
		// onActivityResult both go through this callbackManager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Log.d(TAG,"=====facebook Login success");
					// On success, the Facebook user id and token are kept and the server check
					// starts with whichever login handle sdkLogin stored last. Cancel and error
					// only log, leaving isLoginSuccess false.
					isLoginSuccess = true;
					sdk_accountID = loginResult.getAccessToken().getUserId();
					sdk_accessToken  = loginResult.getAccessToken().getToken();
					startLoginCheck(sdk_accountID,sdk_accessToken, sLoginCallback);
				}
		
				@Override
				public void onCancel() {
					Log.d(TAG,"=====facebook Login cancel");
				}
		
				@Override
				public void onError(FacebookException error) {
					Log.d(TAG,"=====facebook Login error");
				}
			}
		);
	}
	
	
	
	public static void facebookLogin() {
		// WEB_ONLY forces the web login dialog. The result returns through onActivityResult and
		// callbackManager.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		LoginManager.getInstance().logInWithReadPermissions(sActivity, Arrays.asList("public_profile", "email"));
	}
	
	public static void facebookLogout() {
	    // Ends the Facebook session first, then clears game login state and notifies Lua through
	    // gameLogout.
	    LoginManager.getInstance().logOut();
	    gameLogout();
	}
	
	public static void onStart() {
	}
	
	public static void onStop() {
	}
	
	public static void onRestart() {
		
	}
	
	
	public static void onDestroy() {
	}
	
	public static void onResume() {
		// Runs on the UI thread. The resume callback is kept for later resumes, while the
		// permissions resume callback fires once and is cleared.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sResumeCallback != 0) {
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(sResumeCallback, new HashMap<String,String>(), false);
				}
				if (mPermissionsResumeCallback != 0) {
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(mPermissionsResumeCallback, new HashMap<String,String>(), true);
					mPermissionsResumeCallback = 0;
				}
			}
		});
	}
	
	public static void onPause() {
		
	}
	
	public static void onNewIntent(Intent intent) {

	}
	
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches the Facebook callbackManager first. GOOGL_PAY results then go to
		// googlePayCallBack, which fills mPayData, and only afterwards to mHelper, whose purchase
		// listener sends mPayData.
		if (sInit) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
			if (payType != PAY_TYPE_ONESTORE){
    			if (requestCode == GOOGL_PAY) {
    				if(googlePayCallBack != null){
    					googlePayCallBack.onFinish(resultCode, data);
    				}
    				if(mHelper == null){
    					BuglyLog.e("Android_Layer", "mHelper is null in onActivityResult");
    					return;
    				}
    				else{
    				// Pass on the activity result to the helper for handling
    					mHelper.handleActivityResult(requestCode, resultCode, data);
    				}
    			}
			}
		}
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
		if (sInit) {
			
		}
		
		return;
	}
	
	/** 	
	 * 																                                 ***	
	 * =========  基本功能实现     活动生命周期调用函数 END															 ***
	 * */
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  充值相关
	 * */
	public static void paySuccess(String data) {
		// Only logs. Crediting happens through the server confirmation paths above.
		Log.d(TAG, "paySuccess" );
		BuglyLog.d("Android_Layer","paySuccess");
    }
	
	/** 	
	  																                                 ***	
	 * =========  充值相关 END														             ***
	 * */
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  请求验证相关
	 * */

	public static void startLoginCheck(final String accountID, final String accessToken,final int loginCallback) {
		// Login URL, version, channel id and user type are captured now on the calling thread. The
		// request itself is handed to logincheck on the UI thread with a listener for the outcome.
		Log.d(TAG,"startLoginCheck");
		BuglyLog.d("Android_Layer","startLoginCheck");
		loginChecking = true;
		final String loginUrl = sLoginUrl;
		final String appType = "android";
		// Both read string resources through sActivity, so initSDK must have run.
		final String serverChannelId = getGameChannelId();
		final int userType = getUserType();
		final String ver = sVer;
		final LoginCheckListner listner = new LoginCheckListner(){
			@Override
			public void onFinish(final String openId, final String serverSign, final int userType, final String timestamp) {
				Log.d(TAG," loginCheck onFinish");
				BuglyLog.d("Android_Layer","loginCheck onFinish");
				HashMap<String, String> Mydata = new HashMap<String, String>();
				Mydata.put("timestamp",timestamp);
				Mydata.put("token",serverSign);
				Mydata.put("openId",openId);
				Mydata.put("userType", String.valueOf(userType));
				Log.d(TAG," loginCheck userType" + userType );
				Log.d(TAG," loginCheck openId" + openId );
				// Lua receives timestamp, token, openId and userType as strings. The pending flag
				// is cleared and the check is marked done only after that.
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(loginCallback, Mydata, false);
				loginChecking = false;
				isHaveLoginCheck = true;
				appendFirstTimeExperience("ft_first_login", "Login");
			}
			@Override
			public void onFailed(final String Msg) {
				Log.d(TAG," loginCheck onFailed:" + Msg);
				Toast.makeText(sActivity, "" + Msg, Toast.LENGTH_SHORT).show();
				// A failure leaves isLoginSuccess as it was, so the next sdkLogin retries only the
				// server check with the stored Facebook credentials.
				loginChecking = false;
				isHaveLoginCheck = false;
			}
		};
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				logincheck(sActivity, loginUrl, accountID, accessToken, appType, serverChannelId, userType, ver,listner);
			}
		});
	}
	/** 	
																	                                         ***	
	 * =========  请求验证相关  END														         ***
	 * */
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  JSON数据解析相关  
	 * */
	
	public static Bundle parseParams(final String jsonStr) {
		// Flattens the top level of a JSON object into string entries. getString turns non-string
		// values into their JSON text, so {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}".
		// Invalid JSON gives null.
		JSONObject jsonObject = null;
		Bundle bundle = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			bundle = new Bundle();
			JSONArray names = jsonObject.names();
			
			String name = null;
			String value = null;
			
			int count = names.length();
			for (int i = 0; i < count; i++) {
				name = names.getString(i);
				value = jsonObject.getString(name);
				bundle.putString(name, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bundle = null;
		}
		return bundle;
	}
	/** 	
																						                         ***	
	 * =========  JSON数据解析相关  END												   ***
	 * */
	
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  充值相关
	 * */
	
	/** *****************************************************************************************
	 *                                                                                        ***
	 * =========  充值公用
	 * */
	
	private static void initGooglePay(final PayBean payBean) {
        // The first call creates IabHelper and starts setup. Success sets isIapSetup and posts the
        // purchase message; failure shows the result as a toast. Later calls post the message
        // directly.
        if (isIapSetup) {
            Message msg = Message.obtain();
            msg.obj = payBean;
            msg.what = 1;
            if (isForceConsume) {
                startConsume();
            }
            newhandler.sendMessage(msg);
        } else {
            mHelper = new IabHelper(sActivity, publicKey);
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                    	showToast(result.toString());
                    	return;
                    } else if (mHelper != null) {
                        isIapSetup = true;
                        Message msg = Message.obtain();
                        msg.obj = payBean;
                        msg.what = 1;
                        if (isForceConsume) {
                        	startConsume();
                        }
                        newhandler.sendMessage(msg);
                    }
                }
            });
        }
    }
	
	private static void consumePurchase(final Purchase purchase) {
		// Builds the confirmation request from the owned Purchase: Base64 of its original JSON and
		// signature, its package and SKU, plus the channel name.
		googlePayData = new HashMap<String, String>();
		googlePayData.put("purchaseToken",Base64.encodeToString(purchase.getOriginalJson().getBytes(), 0));
		googlePayData.put("packageName",purchase.getPackageName());
		googlePayData.put("goodsId",purchase.getSku());
		googlePayData.put("dataSignature",Base64.encodeToString(purchase.getSignature().getBytes(), 0));
		googlePayData.put("smallChannleName", mSmallChannleName);
        String[] tlpayloadStr = purchase.getDeveloperPayload().split("\\!");
        // A payload with fewer than three "!" parts cannot be matched to an order, so the item is
        // consumed without any server call.
        if (tlpayloadStr.length < 3) {
        	System.out.println("consume error order");
        	final Thread thread = new Thread(new Runnable(){
	  			public void run() {       
	  				Looper.prepare();
					if (mHelper.getInAsync()) {
						mHelper.flagEndAsync();
					}
	                mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
	                    @Override
	                    public void onConsumeFinished(Purchase purchase, IabResult result) {
	                    }
	                });
	  				Looper.loop();
	  			}
	  		});
	    	thread .start();
        } 
        else {
        	System.out.println("consume normal order");
        	String orderId = tlpayloadStr[1];
        	googlePayData.put("order_id", orderId);
        	googlePayData.put("custom", tlpayloadStr[2]);
        	// Converts the amount back to hundredths as a double string, for example payload
        	// "10.0!A1!x" gives money "1000.0", order_id "A1" and custom "x".
        	double amount = Double.valueOf(tlpayloadStr[0]) * 100;
        	googlePayData.put("money", String.valueOf(amount));
        	// The sign is the lowercase MD5 hex of amount text, order id, custom, SKU and appKey
        	// joined with no separator, for example "10.0"+"A1"+"x"+"g5"+appKey.
        	String sign = tlpayloadStr[0] + tlpayloadStr[1] + tlpayloadStr[2] + purchase.getSku() + appKey;
        	googlePayData.put("sign", getMD5(sign));
        	// roleId and serverId come from the payment started in this session, when there is
        	// one.
        	if (mPayData != null) {
        		googlePayData.put("roleId", mPayData.get("roleId"));
        		googlePayData.put("serverId", mPayData.get("serverId"));
        	}
        	
        	final Thread thread = new Thread(new Runnable(){
	  			public void run() {       
	  				Looper.prepare();
	  				HttpHelper h = new HttpHelper();
					try {
						String result = h.doPost(payUrl,googlePayData);
						System.out.println("result = " + result);
						// Only a plain "success" reply consumes the item. Otherwise it stays owned
						// and is found again by the next inventory query.
						if (result.equals("success")) {
							if (mHelper.getInAsync()) {
								mHelper.flagEndAsync();
							}
			                mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
			                    @Override
			                    public void onConsumeFinished(Purchase purchase, IabResult result) {
			                    }
			                });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	  				Looper.loop();
	  			}
	  		});
	      	thread .start();
        }
    }
	
	private static void openGooglePay(IabResult result, final PayBean mpurchase) {
		// Runs only after a successful inventory query. The payload from payBean travels with the
		// purchase, so a later inventory query can recover the order.
		if (result.isSuccess()) {
			if (mHelper.getInAsync()) {
				mHelper.flagEndAsync();
			}

			mHelper.launchPurchaseFlow(sActivity, mpurchase.getSku(), GOOGL_PAY, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if (result.isSuccess()) {
                    	// On success, mPayData (already holding the token from googlePayCallBack)
                    	// is posted to payUrl, and a "success" or "consume" reply leads to
                    	// startConsume.
                    	sendPayNotifyWithLocal(mPayData);
                    }
                }
            }, mpurchase.getDeveloperPayload());
		}
	}
	
	public static void setGooglePayCallBack(GooglePayCallBack googlePayCallBack) {
		// Stored statically. onActivityResult calls it for every GOOGL_PAY result.
		ZalriLinSDKHelper.googlePayCallBack = googlePayCallBack;
	}
	
	private static void startConsume() {
        // The status flags are reset before each consume attempt.
        isConsumeOver = false;
        isPaySuccess = false;
        isHttpSuccess = false;
        ArrayList<String> additionalSkuList = new ArrayList<String>();
        // Uses the SKU of the latest payBean, so sdkPay must have run. Only an owned item that
        // carries a payload is passed to consumePurchase.
        additionalSkuList.add(payBean.getSku());
        System.out.println("startConsumestartConsume");
		if (mHelper.getInAsync()) {
			mHelper.flagEndAsync();
		}
        mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isSuccess()) {
                    final Purchase premiumPurchase = inv.getPurchase(payBean.getSku());
                    if (premiumPurchase != null && premiumPurchase.getDeveloperPayload() != null) {
                    	consumePurchase(premiumPurchase);
                    }
                }

            }
        });
    }
	
	public static String getMD5(String str) {
		String result = "";
		
		// Null or empty input gives "", as does any digest failure. Otherwise the result is 32
		// lowercase hex characters.
		if(TextUtils.isEmpty(str)){
			return result;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(str.getBytes());
			
	        for (byte b : bytes) {
	            // The mask turns the signed byte into 0–255, for example -6 → 250 → "fa". A single
	            // digit such as "a" is padded to "0a".
	            String temp = Integer.toHexString(b & 0xff);
	            if (temp.length() == 1) {
	                temp = "0" + temp;
	            }
	            result += temp;
	        }
		} 
		catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
    }


	/**
	 * Same MD5 as getMD5 but with uppercase hex and null on failure. A null pwd throws inside the
	 * try and also returns null.
	 */
	public static String MD5(String pwd) {
		// 用于加密的字符
		char md5String[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			// 使用平台的默认字符集将此 String 编码为 byte序列，并将结果存储到一个新的 byte数组中
			byte[] btInput = pwd.getBytes();

			// 信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// MessageDigest对象通过使用 update方法处理数据， 使用指定的byte数组更新摘要
			mdInst.update(btInput);

			// 摘要更新之后，通过调用digest（）执行哈希计算，获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			// 创建一个新的字符串
			// 每个字节用 16 进制表示的话，需要 2 个字符
			char str[] = new char[j * 2];
			int k = 0;
			// 从第一个字节开始，对 MD5 的每一个字节
			// 转换成 16进制字符的转换
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// 取字节中高 4 位的数字转换
				str[k++] = md5String[byte0 >>> 4 & 0xf];
				 // 取字节中低 4 位的数字转换
				str[k++] = md5String[byte0 & 0xf];
			}
			// 换后的结果转换为字符串
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** 	
																	                                         ***	
	 * =========  	充值公用 END												     ***
	 * */	
	/** ********************************************************************************************
     * 3.<充值接口> END
     */
	/** 	
																	                                         ***	
	 * =========  	充值相关 END												    ***
	 * */
	
	
	public static void setOpenGuestLoginCallback(int openGuestLoginCallback) {
		Log.d(TAG,"setOpenGuestLoginCallback");
		BuglyLog.d("Android_Layer","setOpenGuestLoginCallback");
		// The handle is not stored. It is called once right away when guest login is enabled, and
		// otherwise never.
		if (openGuestLoginCallback != 0) {
			if (openGuestLogin) {
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(openGuestLoginCallback, new HashMap<String,String>(), true);
			}
		}
	}
	
	public static void sdkLogout() {
		// Does not log out itself. It only marks that the next gameLogout should skip the Lua
		// logout callback, and only when a checked login exists.
		if (!loginChecking && isLoginSuccess && isHaveLoginCheck) {
			if (sInit) {
				isSdkLogout = true;
			}
		}
	}
	public static void setClosePopUpCallback(int closePopUpCallback) {
		Log.d(TAG,"setClosePopUpCallback");
		BuglyLog.d("Android_Layer","setClosePopUpCallback");
		// A 0 argument is ignored, so an earlier handle stays registered.
		if (closePopUpCallback != 0) {
			sClosePopUpCallback = closePopUpCallback;
		}
	}
	
	public static void sendTrackBackToBugly(String data) {
		// Expects JSON with "msg". A non-empty message is written to the Bugly log at error level
		// under "Lua_Layer".
		Bundle params = parseParams(data);
		String msg = params.getString("msg");
		if (msg != null && !msg.equals("")) {
			BuglyLog.e("Lua_Layer", msg);
		}
	}
	
	public static void submitPayForCoins(final String data) {
		parseParams(data);
	}
	
	public static String getBase64Data(Map<String, String> pMapStr) {
    	// Joins entries as key=value with "&", writing null values as "key=". Order follows the
    	// map's iteration, for example {"a":"1","b":null} may give "a=1&b=". Base64.DEFAULT wraps
    	// long output and ends with a newline.
    	String data_str = "";
        if(pMapStr != null){
			for(Iterator<String> iterator = pMapStr.keySet().iterator(); iterator.hasNext(); ){
				String key = iterator.next();
				if(pMapStr.get(key) != null){
					data_str += key + "=" +pMapStr.get(key);
				}else{
					data_str += key + "=";
				}
				if(iterator.hasNext()){
					data_str += "&";
				}
			}
        }
        
    	return Base64.encodeToString(data_str.getBytes(), Base64.DEFAULT);
    }
	
	public static String getJsonData(JSONObject jsonParam, String urls){	
		  // A blocking POST of the JSON body, so it must not run on the UI thread. The result
		  // holds each response line followed by "\n", or "" for a non-200 status or a failure
		  // before reading.
		  StringBuffer sb = new StringBuffer();	  
		  HttpURLConnection conn = null;
		  try {   		  
		       URL url = new URL(urls);
		       conn = (HttpURLConnection) url.openConnection();
		       
		       conn.setDoOutput(true);
		       conn.setDoInput(true);
		       conn.setUseCaches(false);
		       conn.setRequestMethod("POST");
		       conn.setRequestProperty("Connection", "Keep-Alive");
		       conn.setRequestProperty("Charset", "UTF-8");
		       // Content-Length counts the default-charset bytes, the same bytes written below.
		       conn.setRequestProperty("Content-Length", String.valueOf(jsonParam.toString().getBytes().length));
		       conn.setRequestProperty("Content-Type", "application/json");
		       conn.connect();
			   try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
				   out.write(jsonParam.toString().getBytes());
				   out.flush();
			   }
			   
			   System.out.println(conn.getResponseCode());
		       
			   if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				   System.out.println("连接成功");
			       try (InputStream input = conn.getInputStream()) {
			    	    String readLine;
			    	    
			    	    BufferedReader responseReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));   		  				
			    	   while((readLine = responseReader.readLine()) != null){
			    		   sb.append(readLine).append("\n");
			    	  }
			    	   responseReader.close();
					  
			    	   System.out.println(sb.toString());
			       }catch (Exception readEx) {
			    	   readEx.printStackTrace();
			       }
		       }else{   		      
				   System.out.println("error++");
		       }
		  } catch (Exception e) {
		       e.printStackTrace();
		       if (conn != null) {
		    	   conn.disconnect();
		       }
		  }
		  return sb.toString();
	}


	public static void setPhoneNum(String phoneNum) {
		// Null or empty numbers are ignored, keeping "0" or the previous number.
		if (phoneNum != null && !phoneNum.equals("")) {
			user_mdn = phoneNum;
		}
	}

	public static void callSetPhoneNumber() {
		// Both the support-library check and PermissionPageUtils must report the permission as
		// granted. getLine1Number may still return null or "", which setPhoneNum ignores.
		if (PermissionChecker.checkSelfPermission(sActivity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
		    if (PermissionPageUtils.selfPermissionGranted(Manifest.permission.READ_PHONE_STATE, sActivity.getApplicationContext())) {
			TelephonyManager manager = (TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE); 
			String phoneNum = manager.getLine1Number();
			setPhoneNum(phoneNum);
		    }
			
		}
	}
	
	public static String string2Unicode(String string) {  
	   
	    StringBuffer unicode = new StringBuffer();  
	   
	    for (int i = 0; i < string.length(); i++) { 
	    	// 取出每一个字符  
	    	char c = string.charAt(i);  
	    	// 转换为unicode  
	    	unicode.append("\\u" + Integer.toHexString(c));
	    }
	    return unicode.toString();  
	}
	
	public static String requestGet(String url){  
        // A blocking GET with 5-second connect and read timeouts. Lines are concatenated without
        // separators, and any failure gives null after the reader is closed.
        BufferedReader in = null;  
        try  
        {  
            URL realUrl = new URL(url);  
            URLConnection connection = realUrl.openConnection();  
            connection.setRequestProperty("accept", "*/*");  
            connection
                    .setRequestProperty("connection", "Keep-Alive");
            connection
                    .setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();  
            in = new BufferedReader(new InputStreamReader(  
                    connection.getInputStream()));  
            String line;  
            StringBuffer sb = new StringBuffer();  
            while ((line = in.readLine()) != null)  
            {  
            	sb.append(line);  
            }  
            return sb.toString();
        }catch (Exception e) {  
            e.printStackTrace();  
        }  
        finally {  
            try
            {  
                if (in != null)  
                {  
                    in.close();  
                }  
            }catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return null;  
    }
	
	public static void initPermissionsData() {
		// The outcome strings must stay in step with what the Lua side compares against.
		mPermissionCheckResult = new HashMap<String,String>();
		mPermissionCheckResult.put("has_permission", "true");
		mPermissionCheckResult.put("no_permission", "false");
		mPermissionCheckResult.put("alway_no_permission", "alway_false");
		mPermissionCheckResult.put("null_permission", "null");
		
		// The key "READ_PHONE_NUMBERS" maps to READ_PHONE_STATE. Request codes 0x1001–0x1005 must
		// stay distinct because results are routed back by code.
		setPermissionData("READ_PHONE_NUMBERS",Manifest.permission.READ_PHONE_STATE,0x1001);
		setPermissionData("GET_ACCOUNTS",Manifest.permission.GET_ACCOUNTS,0x1002);
		setPermissionData("RECORD_AUDIO",Manifest.permission.RECORD_AUDIO,0x1003);
		setPermissionData("WRITE_EXTERNAL_STORAGE",Manifest.permission.WRITE_EXTERNAL_STORAGE,0x1004);
		setPermissionData("READ_EXTERNAL_STORAGE",Manifest.permission.READ_EXTERNAL_STORAGE,0x1005);
	}
	
	/**
	 * Registering a key again overwrites its entry. Codes are stored as decimal strings, for
	 * example 0x1001 → "4097".
	 */
	public static void setPermissionData(String key, String permission, int request_code) {
		if (mPermissionData == null) {
			mPermissionData = new HashMap<String,Map<String,String>>();
		}
		Map<String,String> temp_data = new HashMap<String,String>();
		temp_data.put("permission", permission);
		temp_data.put("request_code", String.valueOf(request_code));
		mPermissionData.put(key, temp_data);
		if (mPermissionRequestCodeToKey == null) {
			mPermissionRequestCodeToKey = new HashMap<String,String>();
		}
		mPermissionRequestCodeToKey.put(String.valueOf(request_code), key);
	}
	
	public static String checkPermission(String permissionName, boolean isFirst) {
		String permission = null;
		// "null" for an unknown name, "true" when granted, "alway_false" when not first and
		// Android shows no rationale, else "false". Example: denied with don't-ask-again and
		// isFirst false → "alway_false".
		String returnValue = mPermissionCheckResult.get("null_permission");
		Map<String,String> permissionData = mPermissionData.get(permissionName);
		if (permissionData != null) {
			permission = permissionData.get("permission");
		}
		if (permission != null) {
		    if (PermissionPageUtils.selfPermissionGranted(permission,sActivity.getApplicationContext())) {
			returnValue = mPermissionCheckResult.get("has_permission");
		    }
		    else {
			final boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(sActivity, permission);
			if (!isFirst && !isTip) {
				returnValue = mPermissionCheckResult.get("alway_no_permission");
			}
			else {
				returnValue = mPermissionCheckResult.get("no_permission");
			}
		    }
		}
		return returnValue;
	}
	
	public static String checkPermission(String data) {
		Bundle params = parseParams(data);
		String permissionName = params.getString("permissionName");
		// Expects "permissionName" and "isFirst". Only the exact string "true" counts as first.
		boolean isFirst = params.getString("isFirst").equals("true");
		return checkPermission(permissionName, isFirst);
	}
	
	public static String checkPermission(int requestCode, boolean isFirst) {
		// Maps a request code back to its key name, for example 4097 → "READ_PHONE_NUMBERS", and
		// unknown codes to "null".
		String permissionName = mPermissionRequestCodeToKey.get(String.valueOf(requestCode));
		if (permissionName != null) {
			return checkPermission(permissionName, isFirst);
		}
		else {
			return mPermissionCheckResult.get("null_permission");
		}
	}
	
	/**
	 * Does nothing if initSDK has not created permissionPageUtils.
	 */
	public static void openPermissionPage() {
		if (permissionPageUtils != null) {
			permissionPageUtils.jumpPermissionPage();
		}
	}
	
	public static void requestPermission(String data) {
		// The system dialog is requested only for a registered name that is not already granted.
		// The answer arrives in onRequestPermissionsResult under the stored request code.
		String checkValue = checkPermission(data);
		Bundle params = parseParams(data);
		String permissionName = params.getString("permissionName");
		Map<String,String> permissionData = mPermissionData.get(permissionName);
		if (permissionData != null) {
			if (!checkValue.equals(mPermissionCheckResult.get("has_permission"))) {
				String[] permission = new String[1];
				permission[0] = permissionData.get("permission");
				ActivityCompat.requestPermissions(sActivity, permission, Integer.parseInt(permissionData.get("request_code")));
			}
		}
	}
	
	public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// After the phone permission dialog, the number is read if it was granted. The Lua
		// callback then runs for any request code and is kept for reuse.
		String permissionName = mPermissionRequestCodeToKey.get(String.valueOf(requestCode));
		if (permissionName != null) {
			checkPermission(requestCode, false);
			if (permissionName.equals("READ_PHONE_NUMBERS")) {
				callSetPhoneNumber();
			}
		}
		if (mRequestPermissionsCallback != 0) {
			Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(mRequestPermissionsCallback, new HashMap<String,String>(), false);
		}
	}
	
	public static void setRequestPermissionsCallback(int requestPermissionsCallback) {
		Log.d(TAG,"setRequestPermissionsCallback");
		BuglyLog.d("Android_Layer","setRequestPermissionsCallback");
		// Same release-if-different pattern as sdkLogin, so registering the same handle again
		// keeps it valid.
		if (mRequestPermissionsCallback != 0) {
			if (mRequestPermissionsCallback != requestPermissionsCallback){
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mRequestPermissionsCallback);
			}
		}
		mRequestPermissionsCallback = requestPermissionsCallback;
	}
	
	public static void setPermissionsResumeCallback(int permissionsResumeCallback) {
		Log.d(TAG,"setPermissionsResumeCallback");
		BuglyLog.d("Android_Layer","setPermissionsResumeCallback");
		// Same release-if-different pattern. onResume calls this handle once and then resets it to
		// 0.
		if (mPermissionsResumeCallback != 0) {
			if (mPermissionsResumeCallback != permissionsResumeCallback){
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mPermissionsResumeCallback);
			}
		}
		mPermissionsResumeCallback = permissionsResumeCallback;
	}
	
	public static void setShowPermissionsTipsCallback(int showPermissionsTipsCallback) {
		Log.d(TAG,"setShowPermissionsTipsCallback");
		BuglyLog.d("Android_Layer","setShowPermissionsTipsCallback");
		// Same release-if-different pattern, for the callback that shows permission tips.
		if (mShowPermissionsTipsCallback != 0) {
			if (mShowPermissionsTipsCallback != showPermissionsTipsCallback){
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mShowPermissionsTipsCallback);
			}
		}
		mShowPermissionsTipsCallback = showPermissionsTipsCallback;
	}
}
