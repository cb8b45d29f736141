/*
 * Stand-in for the Tencent Weibo SDK, a sign-in service that can't be had here: it signs in
 * with the app key, secret and redirect URL it is given and keeps what is posted, in this process.
 */
package com.tencent.weibo.sdk;

import java.util.ArrayList;
import java.util.List;

public class TencentWeibo {
	// what was posted, oldest first: "content picUrl"
	public static final List<String> posts = new ArrayList<String>();

	private boolean loggedIn = false;

	public boolean login(String appKey, String appSecret, String redirectUri) {
		loggedIn = appKey.length() > 0 && appSecret.length() > 0 && redirectUri.length() > 0;
		return loggedIn;
	}

	public boolean addPic(String content, String picUrl) {
		if (!loggedIn) {
			return false;
		}
		posts.add(content + " " + picUrl);
		return true;
	}
}
