/*
 * Robolectric shadow that replaces SmsManager.divideMessage with a fixed-size split, so that
 * multipart sending sees parts the way a device would cut them.
 */
package com.pelranor;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/** The device's SMS service splits long texts: 160 plain characters a part, 70 otherwise. */
@Implements(SmsManager.class)
public class ShadowDividingSmsManager extends ShadowSmsManager {
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		// One char of 128 or above selects 70. For example, 200 ASCII chars give parts of 160 and
		// 40, "来打麻将" stays one part, and empty text gives an empty list.
		int size = text.chars().allMatch(c -> c < 128) ? 160 : 70;
		ArrayList<String> parts = new ArrayList<>();
		for (int i = 0; i < text.length(); i += size) {
			parts.add(text.substring(i, Math.min(text.length(), i + size)));
		}
		return parts;
	}
}
