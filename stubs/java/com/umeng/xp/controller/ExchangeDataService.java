/* Stand-in for the Umeng ad SDK's recommendation source (the SDK and its server can't be had here). */
package com.umeng.xp.controller;

public class ExchangeDataService {
	public int autofill = 0;
}
