/* Stand-in for the Umeng ad SDK's log switch (the SDK can't be had here). */
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
