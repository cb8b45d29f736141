/*
 * Downloads an APK from a URL on a background thread while a horizontal progress dialog shows
 * progress, then opens the system package installer on the finished file. The file goes into the
 * app's external files directory, and a partial file changed within the last 15 minutes is resumed
 * with an HTTP Range request. The static fields are shared by the UI thread and the download
 * thread: bIsDownLoading makes a second Download call a no-op while one runs, and bStopDownload is
 * set by the dialog's cancel button and checked before each chunk is read. Every failure path
 * clears bIsDownLoading, closes the dialog and shows an error through CoutionDlgMsg.
 */
package com.pelranor.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DownLoadApk {

	
	// 下载安装包的进度条
				private static ProgressDialog progressDialog = null;
				// 下载用户安装包线程
				private static Thread threadDownload = null;
				// 是否要停止下载安装包
				private static boolean bStopDownload = false;
				// 下载地址
				private static String strDownloadURL = "";
				// 客户端要保存的安装包名字
				private static String strDownloadAppName = "";
				// 游戏的主Activity
				private static Cocos2dxActivity mainActivity = null;
				// 更新标志,确保更新时只有一个安装包下载线程
				private static boolean bIsDownLoading = false;
				
				/**
				 * Ignored while a download is running. The saved name is the text after the last
				 * '/', so ".../game.apk" gives "game.apk", and a URL with no '/' uses the whole
				 * string.
				 */
				public static void Download(String strUrl,String strTitle,Cocos2dxActivity mainActivityIn)
				{
					if (!bIsDownLoading) {

						strDownloadURL = strUrl;
						mainActivity = mainActivityIn;

						// 客户端要保存的安装包名为url安装包名
						strDownloadAppName = strDownloadURL
								.substring(strDownloadURL.lastIndexOf("/") + 1);

						// 初始化进度条
						progressDialog = new ProgressDialog(mainActivity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setTitle(strTitle);
						progressDialog.setMessage("正在下载" + strDownloadAppName + "，请稍候，完成后会自动跳转到安装界面");
						// Back key and outside touches can't close the dialog, so only the cancel
						// button or the thread itself ends it.
						progressDialog.setCancelable(false);

						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										progressDialog.cancel();

										if (threadDownload != null
												&& threadDownload.isAlive()) {
											progressDialog.setMessage("正在中止下载,请稍候");
											// The thread checks this flag only between reads, so a
											// stop can wait for a read in progress (up to the 10 s
											// read timeout).
											bStopDownload = true;
										}
									}
								});
						// 显示进度条
						progressDialog.show();

						// 新建下载线程
						threadDownload = new Thread() {
							@Override
							public void run() {
								try {

									long iLocalFileLen = 0;

									// Without mounted external storage nothing is downloaded and
									// the error dialog is shown.
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										// 构建下载后安装包存放位置
										File fileLocal = new File(
												mainActivity
														.getExternalFilesDir(null),
												strDownloadAppName);

										// 有存在本地安装包文件，15分钟内的安装包文件才能续传
										if (fileLocal.length() > 0) {
											Date dtNow = new Date();
											Date dtLastModify = new Date(fileLocal
													.lastModified());

											// 15 * 60 * 1000 = 900000 ms; an older file leaves
											// iLocalFileLen at 0, so the file is overwritten from
											// the start.
											if (dtNow.getTime()
													- dtLastModify.getTime() <= 15 * 60 * 1000) {
												iLocalFileLen = fileLocal
														.length();
											}
										}

										// 打开download的URL
										URL url = new URL(strDownloadURL);

										// This first connection is used to learn the full size;
										// getContentLength gives -1 when the server sends no
										// length, which leads to the error branch below.
										HttpURLConnection conn = (HttpURLConnection) url
												.openConnection();// 获取Httpconnection
										// 连接
										conn.setConnectTimeout(5000);// 设置超时的时间
										conn.setReadTimeout(10000);// 设置超时的时间
										// 获取打开Url对应的安装包大小
										long iTotalLen = conn.getContentLength();

										if (iTotalLen <= 0) {
											bIsDownLoading = false;
											progressDialog.cancel();
											CoutionDlgMsg
													.ShowCoutionDlg("错误",
															"更新失败，无法获取安装包大小 ，请检查您的网络稍候再试",
															"确定");
										} else {

											FileOutputStream outputStream = null;// 文件写入流

											InputStream inStream = null;// 数据流

											long iHaveReadLen = 0;

											long iNeedDownLen = iTotalLen;

											// 本地文件不完整，需要下载
											if (iTotalLen != iLocalFileLen) {

												// With no usable local data, or more local bytes
												// than the server has, the file is truncated and the
												// body of the first connection is streamed.
												if (iLocalFileLen > iTotalLen
														|| iLocalFileLen == 0) {
													// 数据包错误，重新下载
													outputStream = new FileOutputStream(
															fileLocal, false);// 文件存在则覆盖掉

													iLocalFileLen = 0;
													iNeedDownLen = iTotalLen;
													inStream = conn
															.getInputStream();// 获取数据输入流

												} else {
													/*
													 * 续传
													 */

													// 已下载的部分不再下载
													outputStream = new FileOutputStream(
															fileLocal, true);// 不存在则创建
													// Range has to be set before a connection connects,
													// and getContentLength has already connected the
													// first one, so a fresh connection is opened.
													conn.disconnect();

													conn = (HttpURLConnection) url.openConnection();// 获取Httpconnection
													// 连接
													conn.setConnectTimeout(5000);// 设置超时的时间
													conn.setReadTimeout(10000);// 设置超时的时间

													// With 300000 local bytes the header is
													// "bytes=300000-", and a 206 reply carries only the
													// remaining bytes.
													conn.setRequestProperty(
															"Range",
															"bytes="
																	+ iLocalFileLen
																	+ "-");// 填入请求的数据长度

													iNeedDownLen = conn
															.getContentLength();

													// 服务端不支持续传,重新下载
													if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
														// Without 206 the server sends the whole file, so
														// the file is reopened without append and
														// iLocalFileLen is reset, making progress and the
														// final size check count from zero.
														outputStream.close();
														outputStream = new FileOutputStream(
																fileLocal, false);
														iLocalFileLen = 0;
													}

													inStream = conn
															.getInputStream();// 获取数据输入流

												}

												System.out.println("ready to down"
														+ " iTotalLen "
														+ iTotalLen
														+ " iLocalFileLen "
														+ iLocalFileLen
														+ " iNeedDownLen "
														+ iNeedDownLen);

												// 进度条单位k
												progressDialog
														.setMax((int) (iTotalLen / 1000));
												// Progress is in units of 1000 bytes: a 5500000-byte
												// file gives max 5500, and 300000 bytes already on
												// disk start the bar at 300.
												progressDialog
														.setProgress((int) (iLocalFileLen / 1000));

												if (inStream != null) {

													byte[] buf = new byte[1024];

													while (true) {

														// 停止下载
														if (bStopDownload) {
															// Both flags are reset so a later Download call can
															// start; the partial file stays on disk and can be
															// resumed within 15 minutes.
															bStopDownload = false;
															bIsDownLoading = false;
															progressDialog
																	.cancel();
															// 关闭写入流
															outputStream.close();
															// 关闭数据流
															inStream.close();
															return;
														}

														int iReadLen = inStream
																.read(buf);

														// read returns -1 at end of stream; the loop ends
														// only here or on a stop request.
														if (iReadLen <= 0) {
															// 关闭数据流
															inStream.close();
															// 关闭写入流
															outputStream.close();
															break;
														} else {
															// 写入数据
															outputStream.write(
																	buf, 0, iReadLen);

															iHaveReadLen += iReadLen;

															// 更新进度条
															progressDialog
																	.setProgress((int) ((iHaveReadLen + iLocalFileLen) / 1000));

														}

													}

												} else {
													bIsDownLoading = false;
													progressDialog.cancel();
													// 关闭写入流
													outputStream.close();
													CoutionDlgMsg
															.ShowCoutionDlg(
																	"错误",
																	"更新失败，无法获取数据请检查您的网络稍候再试",
																	"确定");
													return;
												}

											}

											// 本地文件大小与服务端文件大小一致,这认为下载成功
											if (iHaveReadLen + iLocalFileLen == iTotalLen) {
												// When the local file already matched the server
												// size, no reading happens and this check passes
												// with iHaveReadLen 0. Otherwise, for example,
												// 5200000 bytes read plus 300000 on disk must equal
												// 5500000.
												bIsDownLoading = false;
												progressDialog.cancel();
												// 下载成功,跳转到安装包安装界面
												Intent intent = new Intent();
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setDataAndType(
														Uri.fromFile(new File(
																mainActivity
																		.getExternalFilesDir(null),
																strDownloadAppName)),
														"application/vnd.android.package-archive");
												mainActivity
														.startActivity(intent);

											} else {
												bIsDownLoading = false;
												progressDialog.cancel();
												CoutionDlgMsg
														.ShowCoutionDlg(
																"错误",
																"更新失败，请检查您的网络并重试",
																"确定");
											}
										}

									} else {
										bIsDownLoading = false;
										progressDialog.cancel();
										CoutionDlgMsg.ShowCoutionDlg("错误",
												"SD卡无法使用，请确定SD卡可用后重试",
												"确定");
									}

								} catch (Exception e) {
									// Any network or file error thrown in the thread ends here
									// with the generic failure dialog.
									e.printStackTrace();
									bIsDownLoading = false;
									progressDialog.cancel();
									CoutionDlgMsg.ShowCoutionDlg("错误",
											"更新出现异常，请稍后再试", "确定");
								}
							}
						};
						// Both flags are set before start, so the thread and the next Download
						// call see a running, not-stopped download.
						bStopDownload = false;
						bIsDownLoading = true;
						threadDownload.start();
					}
					}
				

}
