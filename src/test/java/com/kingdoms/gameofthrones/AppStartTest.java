/*
 * Checks what a plain launch leaves behind: the first-launch preference, the channel id and the
 * answer to one permission check.
 */
package com.kingdoms.gameofthrones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.meldelia.sdk.ZalriLinSDKHelper;

import org.junit.Test;

public class AppStartTest extends AppTest {
	@Test
	public void startReadsTheBuildStringsAndWritesTheFirstLaunchFlag() {
		AppActivity activity = start();
		// The flag is read with a default of true, so false shows that the launch wrote it.
		assertFalse(activity.getSharedPreferences("lietianxia_sharedpreference", Context.MODE_PRIVATE)
				.getBoolean("ft_first_game_active", true));
		assertEquals("krgoogle-krgoogle-01", ZalriLinSDKHelper.getGameChannelId());
		assertEquals("false", ZalriLinSDKHelper.checkPermission("{\"permissionName\":\"RECORD_AUDIO\",\"isFirst\":true}"));
	}
}
