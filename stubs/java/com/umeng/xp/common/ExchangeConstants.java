/* Stand-in for the Umeng ad SDK's settings (the SDK can't be had here). */
package com.umeng.xp.common;

public class ExchangeConstants {
	public static boolean ONLY_CHINESE = true;
	public static boolean full_screen = false;
	public static boolean ROUND_ICON = true;
	public static boolean DEBUG_MODE = false;
}
