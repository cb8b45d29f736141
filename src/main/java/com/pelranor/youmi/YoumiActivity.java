/*
 * Builds a full-screen activity group with a title bar, a back button and an area below it that
 * hosts the offers list from the offers SDK. onCreate builds the views, creates the handler,
 * initialises the SDK with the values stored by InitInfo, and asks the SDK to check status. If the
 * status callback reports app, device and test mode all false, it posts a message. The handler
 * then starts the offers activity locally and puts its window view into the ad area. The back
 * button queries points and then finishes the activity.
 */
package com.pelranor.youmi;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.youmi.android.appoffers.CheckStatusNotifier;
import net.youmi.android.appoffers.YoumiOffersManager;

public class YoumiActivity extends ActivityGroup implements CheckStatusNotifier{
	//----------控件ID----------------
	private final int BACK_BTN_ID = 10;
	/**
	 * These IDs are used as view tags, except BACK_BTN_ID, which is the back button's view id and
	 * the switch case in onClick.
	 */
	private final int TITLE_TEXT_ID = 11;
	private final int TITLE_BAR_ID = 12;
	private final int AD_VIEW_ID = 13;
	//-----------初始化-------------------
	private static String strTitle = ""; 
	private static String strAppId = "";
	private static String strAppKey = "";
	/**
	 * Call this before the activity is started, because onCreate reads these static fields to set
	 * the title and initialise the SDK; otherwise the empty defaults are used.
	 */
	public static void InitInfo(String strTitle,String strAppId,String strAppKey){
		YoumiActivity.strTitle = strTitle;
		YoumiActivity.strAppId = strAppId;
		YoumiActivity.strAppKey = strAppKey;
	}
	//-------------成员变量----------------------
	private static String TAG = "YoumiActivity.class";
	private MyHandler myHandler;
	private final int BTN_ACTION_DOWN_COLOR = 0xff007fc8;
	private final int BTN_ACTION_UP_COLOR = 0xff1996dd;
	private final int TITLE_BAR_COLOR = 0xff1b6aae;
	/**
	 * Raw pixels, not density-scaled; it sets both the bar height and the ad area's top margin.
	 */
	private final int TITLE_BAR_HEIGHT = 80;
	//---------------------------
	private Button btnBack;
	private TextView textTitle;
	private LinearLayout adViewLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题 
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				
		//show 主界面
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);
		setContentView(relativeLayout);
		
		//标题栏
		RelativeLayout topRelativeLayout = new RelativeLayout(this);
		topRelativeLayout.setTag(TITLE_BAR_ID);
		topRelativeLayout.setBackgroundColor(TITLE_BAR_COLOR);
		RelativeLayout.LayoutParams topRelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,TITLE_BAR_HEIGHT);
		topRelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeLayout.addView(topRelativeLayout,topRelLayoutParams);
		
		//返回按钮
		btnBack = new Button(this); 
		btnBack.setText("返回");
		btnBack.setId(BACK_BTN_ID); 
		btnBack.setBackgroundColor(BTN_ACTION_UP_COLOR);
		btnBack.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams btnBackRelLayoutParams = new RelativeLayout.LayoutParams(100,LayoutParams.FILL_PARENT);
		btnBackRelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBackRelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnBackRelLayoutParams.leftMargin = 5;
		topRelativeLayout.addView(btnBack,btnBackRelLayoutParams);
		
		//标题栏文字
		textTitle = new TextView(this);
		textTitle.setText(strTitle);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setTag(TITLE_TEXT_ID);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Ten scaled pixels per unit, so a scaledDensity of 1.5 gives 15px text.
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10*dm.scaledDensity);

		RelativeLayout.LayoutParams textRelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textRelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textRelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		topRelativeLayout.addView(textTitle,textRelLayoutParams);
		
		//广告view布局
		adViewLayout = new LinearLayout(this);
		adViewLayout.setTag(AD_VIEW_ID);
		// The ad area fills the screen height minus the title bar, e.g. 800px minus 80 gives
		// 720px, and its top margin puts it under the bar.
		RelativeLayout.LayoutParams adLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,dm.heightPixels-TITLE_BAR_HEIGHT);
		adLayoutLayoutParams.topMargin = TITLE_BAR_HEIGHT;
		relativeLayout.addView(adViewLayout,adLayoutLayoutParams);
		
		//back btn touch 按下 弹起
		View.OnTouchListener touchListener = new View.OnTouchListener(){  
            public boolean onTouch(View v, MotionEvent event) {  
                if(	event.getAction() == MotionEvent.ACTION_DOWN) {  
                	v.setBackgroundColor(BTN_ACTION_DOWN_COLOR);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                	v.setBackgroundColor(BTN_ACTION_UP_COLOR);
                } 
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the colour change.
                return false;  
            }  
        };
        btnBack.setOnTouchListener(touchListener);
        //back 点击事件
        View.OnClickListener listener =new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				switch (v.getId()) {
				case BACK_BTN_ID:
					// Points are queried before finish so the query starts while the activity is
					// still alive.
					showPoint();
					finish();
					break;
				}
			}
		};
		btnBack.setOnClickListener(listener); 

		// The handler must exist before checkStatus, since the response callback posts to it; the
		// no-argument constructor binds it to the main looper that runs onCreate.
		myHandler = new MyHandler();
		YoumiOffersManager.init(this, strAppId, strAppKey);
		YoumiOffersManager.checkStatus(YoumiActivity.this, YoumiActivity.this);
	}
	
	@Override
	protected void onResume() {
		// Forces portrait on every resume, and sets it only when it differs, so an orientation
		// already set is not requested again.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	public void showPoint(){
		try{
			// Any exception from the query is caught, so the back click still reaches finish.
			MyPointsManager.getInstance().queryPoints(this); 
		}catch (Exception e) { 
		}
	}
	
	@Override
	public void onCheckStatusConnectionFailed(Context context) { 
	}

	@Override
	public void onCheckStatusResponse(Context context, boolean isAppInvalid,boolean isInTestMode, boolean isDeviceInvalid) {
		// Offers are shown only when the app is valid, the device is valid and test mode is off.
		if(isDeviceInvalid == false && isAppInvalid == false && isInTestMode == false){
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("Action", 1);
			msg.setData(b);
			myHandler.sendMessage(msg);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public MyHandler(){			
		}
		public MyHandler(Looper L){
			super(L);
		}		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();			
			// Action 1 is the only value sent, from onCheckStatusResponse.
			if(b.getInt("Action") == 1){
				Intent intent = YoumiOffersManager.showOffers_forTab(YoumiActivity.this, 0, MyPointsManager.getInstance());
				// The local activity is started under the id "AD", and its decor view is embedded
				// instead of being shown as a separate screen.
				View viewAD = getLocalActivityManager().startActivity("AD", intent).getDecorView();
				// Clearing first keeps a repeated message from stacking a second offers view.
				adViewLayout.removeAllViews();
				adViewLayout.addView(viewAD);			  
			}
		}
	}
		
}
