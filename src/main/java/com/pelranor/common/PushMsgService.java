/*
 * Background service that polls a push server and posts the messages it returns as system
 * notifications. A single thread loops while the static bStart is true, and it stores its schedule
 * in default SharedPreferences: int_key_push_next_tm is the next check time in epoch seconds and
 * int_key_push_last_id is the highest message id seen. A check runs only between hours 11 and 21,
 * with a connected network and while the app's activity isn't the top task; otherwise, and after
 * each check, the next time is stored and the thread sleeps until 5 s past it. onDestroy clears
 * bStart and interrupts the thread to end the loop.
 */
package com.pelranor.common;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.pelranor.mj.R;
import com.pelranor.mj.mj;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class PushMsgService extends Service {
	/**
	 * Tapping any notification opens this activity.
	 */
	private static final Class<?> clsMainActivity = mj.class;

	// 游戏id
	private final int iGameID = 72;

	// 检查的最小时间
	private final int iPushMinHour = 10;

	// 检查的最大时间
	private final int iPushMaxHour = 22;

	// 无网络 下次检查时间间隔 单位秒
	private final int iNoNetSleepTime = 600;

	// 主界面运行 下次检查时间间隔 单位秒
	private final int iMainActivityRunSleepTime = 600;

	// 访问失败 下次检查时间间隔 单位秒
	private final int iErrorPushSleepTime = 600;

	// 访问成功 下次检查时间间隔 单位秒
	private final int iSuccessPushSleepTime = 3600;

	// 推送地址
	private final String strPushUrl = "http://push.example/AndroidPushAction/pushMsg.do?";

	/**
	 * Static, so a new service instance doesn't start a second thread while an earlier loop still
	 * runs.
	 */
	public static boolean bStart = false;

	private Thread threadPush = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!bStart) {

			System.out.println(" PushMsgService  onCreate----");

			threadPush = new Thread() {

				@Override
				public void run() {
					// Set inside the thread, so it becomes true only once the thread is running.
					bStart = true;

					while (bStart) {

						try {

							SharedPreferences spPush = PreferenceManager
									.getDefaultSharedPreferences(PushMsgService.this);

							Date dtNow = new Date();
							// Epoch seconds as int, the unit of every stored time and sleep
							// interval.
							int iNowTm = (int) (dtNow.getTime() / 1000);

							// 大于 最小时间 小于 最大时间
							if (dtNow.getHours() > iPushMinHour
									&& dtNow.getHours() < iPushMaxHour) {

								// 还有 下次检查时间
								int iNextPushCheckTm = spPush.getInt(
										"int_key_push_next_tm", 0);
								// The stored time survives restarts: next 1000 and now 400 gives a
								// 605 s sleep, after which the loop tests everything again.
								if (iNowTm < iNextPushCheckTm) {

									System.out.println(" no next tm sleep  "
											+ (iNextPushCheckTm - iNowTm + 5));

									Thread
											.sleep((iNextPushCheckTm - iNowTm + 5) * 1000);

								} else {

									// 检查网络是否正常
									ConnectivityManager conMan = (ConnectivityManager) PushMsgService.this
											.getSystemService(Context.CONNECTIVITY_SERVICE);

									NetworkInfo networkInfo = conMan
											.getActiveNetworkInfo();

									// Without a connected network the next check is 600 s later.
									if (networkInfo != null
											&& networkInfo.isAvailable()
											&& networkInfo.isConnected()) {

										// 主界面是否在运行
										if (IsMainActivityRun()) {

											// While the app is in front, polling is postponed 600
											// s.
											SharedPreferences.Editor editor = spPush
													.edit();
											editor
													.putInt(
															"int_key_push_next_tm",
															iNowTm
																	+ iMainActivityRunSleepTime);
											editor.commit();

											System.out
													.println("mainactivity run   sleep"
															+ (iMainActivityRunSleepTime + 5));
											Thread
													.sleep((iMainActivityRunSleepTime + 5) * 1000);

										} else {
											// 主界面未运行则检查推送消息

											int iLastPushCheckID = spPush
													.getInt(
															"int_key_push_last_id",
															0);

											String strVersion = GetPackageVersionName();

											// Sends the last seen id, the game id 72 and the app
											// version name as query parameters.
											String strUrl = strPushUrl
													+ "lastMsgId="
													+ iLastPushCheckID
													+ "&gameId=" + iGameID
													+ "&version=" + strVersion;

											// Any failure gives "", which fails the 'S' test and
											// takes the error branch.
											String strRes = GetHttpResponse(strUrl);

											// A reply starting with 'S' or 's' is success. Two
											// characters are skipped and the rest is split on '#',
											// each entry being id&title&content:
											// "S|12&Hi&Body#13&T&C" yields messages 12 and 13.
											if (strRes.indexOf("S") == 0
													|| strRes.indexOf("s") == 0) {
												// 跳过开头两个字符，消息以#分隔，每条为 id&标题&内容

												strRes = strRes.substring(Math.min(2, strRes.length()));

												String[] strMsg = strRes
														.split("#");

												for (int i = 0; i < strMsg.length; i++) {
													String[] strInMsg = strMsg[i]
															.split("&");
													// Entries without exactly three fields, including a
													// content holding '&', or with a non-numeric id are
													// skipped.
													if (strInMsg.length == 3) {

														int id;
														try {
															id = Integer.valueOf(strInMsg[0]);
														} catch (NumberFormatException e) {
															continue;
														}

														// The highest id is saved so the next request
														// reports it as lastMsgId.
														if (id > iLastPushCheckID) {
															iLastPushCheckID = id;
														}

														// Every valid entry is posted, whatever its id
														// compared with the saved one.
														SendNotice(
																id,
																strInMsg[1],
																strInMsg[2]);
													}
												}

												SharedPreferences.Editor editor = spPush
														.edit();
												editor
														.putInt(
																"int_key_push_last_id",
																iLastPushCheckID);
												// After a successful check the next one is 3600 s
												// later.
												editor
														.putInt(
																"int_key_push_next_tm",
																iNowTm
																		+ iSuccessPushSleepTime);
												editor.commit();

												System.out
														.println("get msg success   sleep"
																+ (iSuccessPushSleepTime + 5));

												Thread
														.sleep((iSuccessPushSleepTime + 5) * 1000);

											} else {
												// An error reply schedules a retry 600 s later.
												SharedPreferences.Editor editor = spPush
														.edit();
												editor
														.putInt(
																"int_key_push_next_tm",
																iNowTm
																		+ iErrorPushSleepTime);
												editor.commit();
												System.out
														.println("get msg error   sleep"
																+ (iErrorPushSleepTime + 5));
												Thread
														.sleep((iErrorPushSleepTime + 5) * 1000);

											}
										}
									} else {
										// 无网络 等待
										SharedPreferences.Editor editor = spPush
												.edit();
										editor.putInt("int_key_push_next_tm",
												iNowTm + iNoNetSleepTime);
										editor.commit();
										System.out.println(" no net   sleep"
												+ (iNoNetSleepTime + 5));

										Thread.sleep((iNoNetSleepTime + 5)
												* 1000);

									}

								}
							} else {
								// 获取休息的秒数
								int iSleepTime;

								// Waits are whole hours from the current hour, so minutes carry
								// over: at 8:xx (10 - 8 + 1) * 3600 gives 11:xx; at 23:xx (24 - 23
								// + 1 + 10) * 3600 gives 12 h, 11:xx the next day, both inside the
								// window.
								if (dtNow.getHours() <= iPushMinHour) {
									iSleepTime = (iPushMinHour
											- dtNow.getHours() + 1) * 3600;
								} else {
									iSleepTime = (24 - dtNow.getHours() + 1 + iPushMinHour) * 3600;
								}

								SharedPreferences.Editor editor = spPush.edit();
								editor.putInt("int_key_push_next_tm", iNowTm
										+ iSleepTime);
								editor.commit();

								System.out.println(" check hour  sleep  "
										+ iSleepTime + "   hour  "
										+ iSleepTime / 3600);

								// 等待时间到重新检查
								Thread.sleep((iSleepTime + 5) * 1000);
							}
						} catch (InterruptedException e) {
							// The interrupt from onDestroy ends the loop; no other exception is
							// caught here.
							break;
						}
					}
				}
			};

			threadPush.start();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println(" PushMsgService  onStart----");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag ends the loop and the interrupt wakes the thread from a sleep that can last
		// hours.
		bStart = false;
		if (threadPush != null) {
			threadPush.interrupt();
		}
		System.out.println(" PushMsgService  onDestroy ----");
	}

	// 主界面否在运行
	private boolean IsMainActivityRun() {
		// Looks only at the top task: true when its top activity belongs to this package.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (this.getPackageName().equals(
					tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	// 获取程序的版本号
	private String GetPackageVersionName() {
		PackageManager pm = this.getPackageManager();
		PackageInfo packInfo;
		String strVersionName = "";
		try {
			packInfo = pm.getPackageInfo(this.getPackageName(), 0);
			strVersionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			strVersionName = "";
		}

		return strVersionName;
	}

	// 获取推送消息
	private String GetHttpResponse(String strUrl) {
		String strReturn = "";
		try {
			// 打开推送地址
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 获取Httpconnection
			// 连接

			conn.setConnectTimeout(5000);// 设置超时的时间
			conn.setReadTimeout(10000);// 设置超时的时间

			InputStream inStream = conn.getInputStream();// 获取数据输入流
			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();

			byte[] buf = new byte[2048];

			while (true) {

				int iReadLen = inStream.read(buf);

				if (iReadLen <= 0) {
					// 关闭数据流
					inStream.close();
					strReturn = outBytes.toString("UTF-8");

					// 跳出
					break;
				} else {
					outBytes.write(buf, 0, iReadLen);
				}
			}
		} catch (Exception e) {

		}

		System.out.println("GetHttpResponse     in " + strUrl + "  res  "
				+ strReturn);
		return strReturn;
	}

	// 发通知
	private void SendNotice(int iPushID, String strTitle, String strContent) {
		// The push id is the notification id, so a repeated id replaces the shown notification;
		// every notification shares one PendingIntent (request code 0) that opens the main
		// activity, is cleared when tapped and plays the default sound.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// create the notification
		Notification notification = new Notification(R.drawable.icon,
				strTitle, System.currentTimeMillis());
		// create the pending intent and add to the notification
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, clsMainActivity), 0);
		// 点击是否清除 FLAG_AUTO_CANCEL为点击后自动清除 FLAG_NO_CLEAR点击后不清除 FLAG_ONGOING_EVENT
		// 通知放置在正在运行 FLAG_INSISTENT 是否一直进行，比如音乐一直播放，知道用户响应
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 添加声音
		notification.defaults |= Notification.DEFAULT_SOUND;

		notification.setLatestEventInfo(getApplicationContext(), strTitle,
				strContent, pendingIntent);

		// 发送消息通知
		manager.notify(iPushID, notification);
	}

}
