/*
 * Connects the game engine to Android services through static methods that take strings and return
 * strings. They read device and network details, send SMS, open share, ad and payment activities,
 * launch other apps or the browser, and start downloads. IniAndroidApi must run first: it stores
 * the Cocos2dxActivity in mainActivity and creates handlerMsg, and every other method dereferences
 * one of them. UI work is packed into a Message with one of the *_MSG codes and posted to
 * handlerMsg, whose GCMsgHandler performs it on the looper thread where IniAndroidApi ran. Results
 * that come back later, such as SMS send status or the web view closing, return to native code
 * through the native methods.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelranor.ddz.wxapi.WXEntryActivity;
import com.pelranor.mj.R;
import com.pelranor.share.bluetooth.BluetoothActivity;
import com.pelranor.share.qqweibo.TencentWeiboActivity;
import com.pelranor.share.sinaweibo.SinaWeiboActivity;
import com.pelranor.share.sms.SmsActivity;
import com.pelranor.umeng.GameADActivity;
import com.pelranor.youmi.YoumiActivity;
import com.unicom.vac.VacBilling;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AndroidApi {
	
	//与java交互
	public static native void nativeSendSetUserNameAndPwdReq(String strUserName,String strPwd);
	/**
	 * Implemented in native code; in this class nativeCallbackYiDongVacResult gets 0 plus a notice
	 * when the billing SMS was sent and 1 plus a failure text otherwise, and nativeWebViewClose
	 * runs after the web view is dismissed.
	 */
	public static native void nativeSendAddCoinByAdScoreReq(String strPay,int cost);
	public static native void nativeCallbackYiDongVacResult(int nRet,String szExt);
	public static native void nativeSendShareLogByPlatformType(int nState,int nPlatformtype);
	public static native void nativeWebViewClose();
	
	//Handler MSG
	public static final int SHOW_COUTION_DLG_MSG = 161;
	/**
	 * Message codes for GCMsgHandler.handleMessage; they must stay distinct, because the switch
	 * there picks the action and the type of msg.obj by this value alone.
	 */
	public static final int SHOW_DOWNLOAD_DLG_MSG = 162;
	public static final int SHOW_WEB_VIEW_MSG = 163;
	public static final int GAME_EXIT_MSG = 164;		
	public static final int WEB_VIEW_QUIT_MSG = 165;
	public static final int SHOW_TIPS_MSG = 166;
	public static final int SHOW_UPDATE_DLG_MSG  = 167;
	
	/**
	 * Used both as the IntentFilter action and as the PendingIntent action in YiDongVac, so the
	 * two must stay equal for the receivers to fire.
	 */
	static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	
	/**
	 * Holds the last parsed share type from GameShare, 0 to 5 for the handled targets.
	 */
	public static int iShareType = 0;

	/**
	 * Set once in IniAndroidApi; every method and the handler use it as the Context, so any call
	 * before that throws NullPointerException.
	 */
	private static Cocos2dxActivity mainActivity = null; 
	/**
	 * Created lazily on SHOW_WEB_VIEW_MSG, reused while open, and set back to null on
	 * WEB_VIEW_QUIT_MSG.
	 */
	private static MyWebView myWebView = null;

	/**
	 * Only posts GAME_EXIT_MSG, so finishing the activity and killing the process happen on the
	 * handler's thread after this returns.
	 */
	public static void GameExit(String strCode){
		Message msg = new Message();
		msg.what = GAME_EXIT_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);				
	}
	
	/**
	 * Returns the telephony device ID, not a network address: an empty string when there is no
	 * TelephonyManager or no ID, otherwise at most the first 19 characters, so a 20-character ID
	 * loses its last character.
	 */
	public static String GetMacAddr(){
		TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String strDeviceID = "";
        if( tm == null )
        {
        	 strDeviceID = "";
        }
        else
        {
        	strDeviceID = tm.getDeviceId();
        	if( strDeviceID == null )
        	{
        		strDeviceID = "";
        	}
        	else
        	{
        		if( strDeviceID.length() > 19 )
        		{
        			strDeviceID = strDeviceID.substring(0, 19);
        		}
        	}
        }
		
		return strDeviceID;
	}

	public static String GetNetStatusName(){
		ConnectivityManager conMan = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		//去进行判断网络是否连接
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else {
				// Any connected network that is not Wi-Fi is reported under this one label.
				return "3G/GPRS";
			}
		} else {
			return "NO NETWORK";
		}
	}
	
	public static void ShowOSMsg(String strTitle,String strMsg,String strBtnConfirm,String strBtnCancel ){	
		
		CoutionDlgMsg.ShowCoutionDlg(strTitle,strMsg,strBtnConfirm);
	}

	/**
	 * Caps the release string at 31 characters, so a 40-character value keeps characters 0 to 30.
	 */
	public static String GetOsVersion(){		
		String str = android.os.Build.VERSION.RELEASE;
		if( str.length() > 31 )
		{
			str = str.substring(0, 31);
		}
		return str;
	}
	
	public static String GetDeviceUserName(){
		String str = android.os.Build.MODEL;
		if( str.length() > 31 )
		{
			str = str.substring(0, 31);
		}		
		return str;
	}
	
	/**
	 * The URL travels in msg.obj; the handler passes it to DownLoadApk.Download with the update
	 * title.
	 */
	public static void UpdateApkByUrl( String strURL ){
		System.out.println("UpdateApkByUrl  "+strURL);
		Message msg = new Message();
		msg.what = SHOW_UPDATE_DLG_MSG;		
		msg.obj = strURL;
		AndroidApi.handlerMsg.sendMessage(msg);				
	}
	
	/**
	 * Note that ShowWebViewDlg takes the title before the URL; strNeedRotate "1" makes the handler
	 * force portrait and restore landscape when the view quits.
	 */
	public static void OpenWebView(String strURL,String strTitle,String strNeedRotate){
		
		System.out.println("OpenWebView   "+strURL+"  "+strTitle + " " + strNeedRotate);	
		
		WebViewDlgMsg.ShowWebViewDlg(strTitle,strURL,strNeedRotate);
	}
	
	/**
	 * Gives "1" only for SIM_STATE_READY; absent, locked or unknown SIM states all give "0".
	 */
	public static String CanSendSMS(){
		//获取电话通信服务
		TelephonyManager teleManage = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int nSIMState = teleManage.getSimState();
		if( nSIMState == TelephonyManager.SIM_STATE_READY ){	//SIM就绪状态
			return "1";
		}	
		return "0";
	}
	
	/**
	 * Any exception from building the intent or sending is printed and swallowed, so the caller
	 * never learns whether the send failed.
	 */
	public static void SendSMS(String strContent,String strDesPhone){
		SmsManager smsManager = SmsManager.getDefault();
		try {
			PendingIntent mPI = PendingIntent.getBroadcast(mainActivity, 0,
					new Intent(), 0);
			smsManager.sendTextMessage(strDesPhone, null, strContent, mPI, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("DesPhone "+ strDesPhone);
		System.out.println("SendSMS "+strContent);
	}

	/**
	 * Normalizes to an 11-character local number: a 14-character value starting with "+86" drops
	 * that prefix, an 11-character value is kept, and anything else, or no number, becomes the
	 * literal string "null".
	 */
	public static String GetPhoneNum(){
		//获取电话通信服务
		TelephonyManager teleManage = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String strPhoneNum = teleManage.getLine1Number();
		if( strPhoneNum == null ){
			strPhoneNum = "null";
		}
		else{
			if( strPhoneNum.length() == 14 && strPhoneNum.startsWith("+86")  ){
				strPhoneNum = strPhoneNum.substring(3);
			}
			else if( strPhoneNum.length() != 11 ){
				strPhoneNum = "null";
			}
		}
		System.out.println("GetPhoneNum  "+strPhoneNum);
		return strPhoneNum;	
	}

    public static String GetNetWorkOperator(){
		SIMCardInfo siminfo = new SIMCardInfo(mainActivity);
		return siminfo.getProvidersName();
	}
    
	/**
	 * Returns "1" when the name is 2 to 10 characters long, starts with two characters in the
	 * U+4E00 to U+9FA5 ideograph range, and continues only with such characters, ASCII letters,
	 * digits or underscore; two ideographs followed by "ab_1" pass, while "ab" fails on its first
	 * character.
	 */
	public static String CheckNickNameCorrect(String strName){
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$");
		Matcher mc = pattern.matcher(strName);
	    if(mc.matches())
	    {
	    	return "1";
	    }
	    else
	    {
	    	return "0";
	    }
	}
	
	public static void SetScreenOrientation(String strOrientation){ 
		// Throws NumberFormatException for non-numeric input; 0 means landscape, 1 means portrait,
		// and any other number changes nothing.
		int iOrientation = Integer.valueOf(strOrientation);
		if(iOrientation == 0)
		{
			// Checking first avoids re-requesting the orientation the activity already has.
			if( mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE )
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if( iOrientation == 1 )
		{
			if( mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Both size getters return pixel counts of the default display, formatted as decimal strings.
	 */
	public static String GetScreenHeight(){
		DisplayMetrics dm = new DisplayMetrics(); 
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String.valueOf(dm.heightPixels);
	}
	
	public static String GetScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics(); 
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String.valueOf(dm.widthPixels);
	}

	/**
	 * Asks the launcher through a broadcast to add a home-screen icon that starts cls;
	 * IniAndroidApi calls it at most once per install, guarded by a preference flag.
	 */
	private static void AddShortCut(Class<?> cls){
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		String strAppName = mainActivity.getResources().getString(R.string.app_name);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);  
		  
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(  
		  mainActivity, R.drawable.icon);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);                          

		// Asks the launcher not to add a second icon when one already exists.
		shortcut.putExtra("duplicate", false); //不重复创建  
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(mainActivity, cls);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		mainActivity.sendBroadcast(shortcut); 
	}
	
	/**
	 * Parses strShareType, which throws on non-numeric text, then stores the share data in the
	 * target activity's IniShareInfo before starting it; the targets take different argument sets
	 * and orders, type 4 only shows a toast, and numbers outside 0 to 5 do nothing.
	 */
	public static void GameShare(String strShareType,String strSharedImageURL, String strSharedText, 
			String strDownloadUrl, String strAppId, String strAppKey, String szAppKeyUrl) {

		System.out.println("GameShare "+strShareType+" "+strAppId+" "+strAppKey+" "+szAppKeyUrl);
		iShareType = Integer.valueOf(strShareType); 
		if(iShareType == 0)
		{
			SinaWeiboActivity.IniShareInfo(strSharedImageURL, strSharedText, strDownloadUrl, strAppId, szAppKeyUrl);
			Intent intent = new Intent(mainActivity, SinaWeiboActivity.class);
			mainActivity.startActivity(intent);
			return;
		}
		else if(iShareType == 1){
			TencentWeiboActivity.IniShareInfo(strSharedImageURL, strSharedText, strDownloadUrl, szAppKeyUrl,strAppId,strAppKey);
			Intent intent = new Intent(mainActivity, TencentWeiboActivity.class);
			mainActivity.startActivity(intent);
		}
		else if(iShareType == 2){
			WXEntryActivity.IniShareInfo( strSharedText,  strDownloadUrl, strAppId, false);
			Intent intent = new Intent(mainActivity, WXEntryActivity.class);
			mainActivity.startActivity(intent);
		}
		else if( iShareType == 3 ){
			SmsActivity.IniShareInfo(strSharedText);
			Intent intent = new Intent(mainActivity, SmsActivity.class);
			mainActivity.startActivity(intent);
		}
		else if( iShareType == 4)   //朋友圈
		{
			Message msg = new Message();
			msg.what = SHOW_TIPS_MSG;
			msg.obj = "朋友圈分享功能即将开放,敬请期待";
			AndroidApi.handlerMsg.sendMessage(msg);
		}
		else if( iShareType == 5)   //蓝牙分享
		{
			Intent intent = new Intent(mainActivity, BluetoothActivity.class);
			mainActivity.startActivity(intent);
		}
		
	}
	
	/**
	 * strUrl is used as a package name; when it is not installed, NameNotFoundException is
	 * printed, packageInfo stays null and the result is "0".
	 */
	public static String CanOpenApp(String strUrl){
		PackageInfo packageInfo = null;
		try {
			packageInfo = mainActivity.getPackageManager().getPackageInfo(strUrl,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo ==null)  
			return "0";
		else  
			return "1";
	}
	
	/**
	 * Builds an explicit SEND intent for the given package and activity, carrying the credentials
	 * as "userName" and "password" extras; it starts the activity only if queryIntentActivities
	 * finds a match, so a missing target returns silently instead of throwing
	 * ActivityNotFoundException.
	 */
	public static void OpenApp(String strUrl,String strActivityName,String strUserName,String strPassword){
		boolean isIntentSafe = false; 
		System.out.println("strUrl:"+strUrl);
		System.out.println("strActivityName:"+strActivityName);
		System.out.println("strUserName:"+strUserName);
		Intent intent = new Intent();         
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(strUrl, strActivityName));		
		intent.setAction("android.intent.action.SEND");  
        intent.putExtra("userName", strUserName);  
        intent.putExtra("password", strPassword);      
        intent.setType("text/plain"); 
        PackageManager packageManager = mainActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
        	mainActivity.startActivity(intent); 
        }
	}

	/**
	 * Handled like UpdateApkByUrl, but the handler gives DownLoadApk.Download the download title.
	 */
	public static void DownLoadApp(String strUrl){
		Message msg = new Message();
		msg.what = SHOW_DOWNLOAD_DLG_MSG;		
		msg.obj = strUrl;
		AndroidApi.handlerMsg.sendMessage(msg);		
	}
	
	public static void LianTongVac(String strMoney,String strCoin,String strConsumeCode,
			String strCallBackUrl,String strKey,String strOrderId){
		// 支付结果由联通通知strCallBackUrl,这里只提示玩家
		boolean bPaid = VacBilling.pay(mainActivity, strMoney, strCoin, strConsumeCode, strCallBackUrl, strKey, strOrderId);
		Message msg = new Message();
		msg.what = SHOW_TIPS_MSG;
		msg.obj = bPaid ? "支付成功,游戏币稍后到账" : "支付未完成";
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	/**
	 * Registers both receivers before sending, so the sent broadcast cannot arrive before anything
	 * listens; each receiver unregisters itself in onReceive and handles one broadcast only, so
	 * when divideMessage yields several parts the first sent result decides the callback.
	 */
	public static void YiDongVac(String szCPId,String szCPServiceID,String szConsumeCode,String szUserName)
	{
		BroadcastReceiver sendMessage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only RESULT_OK counts as success (code 0); radio off, null PDU, generic failure
                // and any other code all report 1 with the same failure text.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                    	nativeCallbackYiDongVacResult(0, "订单已提交，充值成功后会通过短信提示，请注意查收");
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    	nativeCallbackYiDongVacResult(1, "短信发送失败");
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    	nativeCallbackYiDongVacResult(1, "短信发送失败");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    	nativeCallbackYiDongVacResult(1, "短信发送失败");
                        break;
                    default:
                    	nativeCallbackYiDongVacResult(1, "短信发送失败");
                    	break;
                }
                mainActivity.unregisterReceiver(this);
            }
        };
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	mainActivity.unregisterReceiver(this);
            }
        };
        mainActivity.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
        mainActivity.registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(mainActivity, 0,
                sentIntent, 0);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(mainActivity, 0,
                deliverIntent, 0);
        String FreeType = "12";
        String fId = "1000";
        String packageId = "000000000000";
        String cpSign = "000000";
        // The SMS body is the fixed fields and the arguments joined with no separators, so each
        // argument must already have the length the receiving end expects.
        String content = FreeType + szCPId + szCPServiceID + szConsumeCode + fId + packageId + cpSign
                + szUserName;
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits a body too long for one SMS into parts; every part goes to the same
        // number with the same sent and delivered PendingIntents.
        for(String text : smsManager.divideMessage(content)){
            smsManager.sendTextMessage("106588992", null, text, sentPI, deliverPI);
        }
	}
	
	/**
	 * Tries the built-in browser component first; if starting it throws, for example because that
	 * package is absent, an implicit ACTION_VIEW lets the system pick a handler.
	 */
	public static void OpenBrowser(String strUrl){
		try {
		    Intent intent = new Intent();
		    intent.setAction("android.intent.action.VIEW");
		    Uri content_url = Uri.parse(strUrl);
		    intent.setData(content_url);
		    intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		    mainActivity.startActivity(intent);
		} catch (Exception e) {
			Uri uri = Uri.parse(strUrl);
	    	   Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    	   mainActivity.startActivity(it);  
		}
	}
	
	/**
	 * Stores the title and keys in YoumiActivity before starting it; OpenUMengView below follows
	 * the same order for GameADActivity.
	 */
	public static void OpenYoumiView(String strTitle,String strAppId,String strAppKey){
		YoumiActivity.InitInfo(strTitle, strAppId, strAppKey);
		Intent intent = new Intent(mainActivity, YoumiActivity.class);
		mainActivity.startActivity(intent);	
	}
	
	public static void OpenUMengView(String strTitleName,String strKey){
		GameADActivity.InitInfo(strTitleName, strKey);
		Intent intent = new Intent(mainActivity, GameADActivity.class);
		mainActivity.startActivity(intent);	
	}
	
	/**
	 * Stays null until IniAndroidApi runs; the posting methods above throw NullPointerException
	 * before then.
	 */
	public static Handler handlerMsg = null;
	static class GCMsgHandler extends Handler{
		
		/**
		 * Keeps the activity only through a weak reference.
		 */
		WeakReference<Cocos2dxActivity> mActivity;
		GCMsgHandler(Cocos2dxActivity activity){
			 mActivity = new WeakReference<Cocos2dxActivity>( activity ); 
		}
		
		@Override
		public void handleMessage(Message msg){
			// Each case casts msg.obj to what its sender stored: a CoutionDlgMsg, a String or a
			// WebViewDlgMsg; a mismatched object throws ClassCastException here on the handler
			// thread.
			switch( msg.what ){
				case SHOW_COUTION_DLG_MSG:{
					CoutionDlgMsg dlgMsg = (CoutionDlgMsg)msg.obj;

					AlertDialog alert = new AlertDialog.Builder(mainActivity) 
					.setTitle(dlgMsg.strTitle)  
					.setMessage(dlgMsg.strMsg)  
					.setPositiveButton( dlgMsg.strBtnConfirm, null)  
					.create();  
			
					// Touches outside do not close the dialog; only its single button, whose null
					// listener just dismisses it, does.
					alert.setCanceledOnTouchOutside(false);
					alert.show(); 
			
				}
				break;
				case SHOW_DOWNLOAD_DLG_MSG:{
					String strUrl = (String)msg.obj;
					DownLoadApk.Download(strUrl, "下载程序", mainActivity);
				}	
				break;
				case SHOW_WEB_VIEW_MSG:{	
					
					WebViewDlgMsg dlgMsg = (WebViewDlgMsg)msg.obj;
					
					// Portrait is forced while the page is shown; WEB_VIEW_QUIT_MSG reads the
					// view's own strNeedRotate to switch back to landscape.
					if( dlgMsg.strNeedRotate.equalsIgnoreCase("1") ){
						mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					// A view that is still open is reused and only loads the new URL.
					if(myWebView == null)
						myWebView = new MyWebView(mainActivity);
					
					myWebView.show();
					myWebView.LoadURL(dlgMsg.strUrl, dlgMsg.strTitle, dlgMsg.strNeedRotate);
				}
				break;
				case WEB_VIEW_QUIT_MSG:{
					// Requires a view opened by SHOW_WEB_VIEW_MSG; without one myWebView is null
					// here.
					if(myWebView.strNeedRotate.equalsIgnoreCase("1") ){
						mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					myWebView.dismiss();
					// Clearing the field makes the next open build a new view; native code is told
					// afterwards, once the view is gone.
					myWebView = null;
					nativeWebViewClose();
				}
				break;
				case GAME_EXIT_MSG:{					
					// Finishing first lets the activity close, and killing the process then stops
					// whatever else is still running in it.
					mainActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());			
				}
				break;	
				case SHOW_TIPS_MSG:
				{
					String strTips = (String)msg.obj;
					Toast.makeText(mainActivity, strTips, Toast.LENGTH_LONG).show();
				}
				break;
				case SHOW_UPDATE_DLG_MSG:
					{
						String strUrl = (String)msg.obj;
						DownLoadApk.Download(strUrl, "更新程序", mainActivity);
					}	
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Must run before any other method: it stores the activity, creates handlerMsg on the calling
	 * thread, adds the shortcut at most once, keeps the screen on and starts PushMsgService.
	 */
	public static void IniAndroidApi(Cocos2dxActivity mainAct,Class<?> cls){
		mainActivity = mainAct;
		AndroidApi.handlerMsg = new GCMsgHandler(mainActivity);
		// 桌面图标显示
		try{
			SharedPreferences spGame=PreferenceManager
					.getDefaultSharedPreferences(mainActivity);

			int bShortCut = spGame.getInt("int_key_shortcut", 0);
			if (bShortCut == 0) {
				SharedPreferences.Editor editor = spGame.edit();
				editor.putInt("int_key_shortcut", 1);
				// The flag is committed before AddShortCut runs, so if adding the shortcut throws,
				// the catch only logs it and later starts do not try again.
				editor.commit();
				AddShortCut(cls);
			}
		}catch(Exception e){
			System.out.println("AddShortCut  error");
			e.printStackTrace();
		}
		//禁止息屏
		mainAct.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Starts the service only while PushMsgService.bStart is false.
		if( !PushMsgService.bStart ){
			Intent in = new Intent(mainActivity, PushMsgService.class);
			mainActivity.startService(in);
		}	
	}
}
