/*
 * Prints one line of device, network and SIM facts after starting the game with hand-over login
 * extras, calling the same AndroidApi getters the native start-up uses.
 */
package com.pelranor;

import android.content.Intent;

import com.pelranor.common.AndroidApi;

import org.junit.Test;

/**
 * The start (README): Robolectric launches mj as Android would, with the login another of the
 * maker's games hands over, then this does what the game's C++ does first, and prints it.
 * Not part of the test run: mvn -B -q test -Dtest=StartGame
 */
public class StartGame extends GameTest {
	@Test
	public void run() {
		// These extras have the same shape as the intent AndroidApi.OpenApp builds, so mj forwards
		// the login before the report is printed.
		start(new Intent(Intent.ACTION_SEND).putExtra("userName", "player1").putExtra("password", "secret"));
		System.out.println("os " + AndroidApi.GetOsVersion() + ", device " + AndroidApi.GetDeviceUserName()
				+ ", screen " + AndroidApi.GetScreenWidth() + "x" + AndroidApi.GetScreenHeight()
				+ ", network " + AndroidApi.GetNetStatusName() + ", SIM ready " + AndroidApi.CanSendSMS()
				+ ", operator " + AndroidApi.GetNetWorkOperator() + ", phone " + AndroidApi.GetPhoneNum());
	}
}
