/* Stand-in for the Umeng ad SDK's recommendation source (the SDK and its server can't be had here). */
package com.umeng.xp.controller;

public class ExchangeDataService {
	// 1: fill the view with whatever recommendations there are
	public int autofill = 0;
}
