/*
 * Stand-in for the Sina Weibo SDK, a sign-in service that can't be had here: it signs in
 * with the app key and redirect URL it is given and keeps what is posted, in this process.
 */
package com.sina.weibo.sdk;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	// what was posted, oldest first: "status imageUrl"
	public static final List<String> posts = new ArrayList<String>();

	private final String appKey;
	private final String redirectUrl;
	private boolean signedIn = false;

	public Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public boolean authorize() {
		signedIn = appKey.length() > 0 && redirectUrl.length() > 0;
		return signedIn;
	}

	public boolean upload(String status, String imageUrl) {
		if (signedIn) {
			posts.add(status + " " + imageUrl);
		}
		return signedIn;
	}
}
