/*
 * Offers the game's own installed APK to the system Bluetooth app through a send intent, logs
 * whether the send screen could be opened, and then finishes.
 */
package com.pelranor.share.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.pelranor.common.AndroidApi;

import java.io.File;

// 蓝牙分享:通过蓝牙发送本游戏的安装包
public class BluetoothActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int nState = 0;
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			Toast.makeText(this, "您的设备不支持蓝牙", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/vnd.android.package-archive");
			// sourceDir is the path of the installed APK, so the package file itself is what gets
			// sent.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getApplicationInfo().sourceDir)));
			// Limiting the intent to the Bluetooth package skips the chooser, so other share
			// targets are not offered.
			intent.setPackage("com.android.bluetooth");
			startActivity(intent);
			// State 1 only means the Bluetooth screen was started, not that the transfer finished.
			// No adapter leaves it at 0.
			nState = 1;
		}
		AndroidApi.nativeSendShareLogByPlatformType(nState, AndroidApi.iShareType);
		finish();
	}
}
