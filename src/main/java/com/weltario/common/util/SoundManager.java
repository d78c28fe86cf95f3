/*
 * Keeps at most one looping MediaPlayer per raw resource id in a static map shared by every
 * screen. loadMusic only registers an id, and playMusic builds that id's player on its first play.
 * The player is built from the application context, so no activity is held by the map.
 * unloadSounds and release free the players and forget their ids, and an id must be loaded again
 * before it can play.
 */
package com.weltario.common.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	private static final Map<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	public static void loadMusic(Integer resId) {
		// A registered id maps to null until its first play; registering it again keeps a player
		// already built.
		if (!players.containsKey(resId)) {
			players.put(resId, null);
		}
	}

	// MediaPlayer.create gives null where the sound cannot be decoded: nothing plays then.
	public static void playMusic(Context context, Integer resId) {
		// Ids never passed to loadMusic are ignored.
		if (!players.containsKey(resId)) {
			return;
		}
		MediaPlayer player = players.get(resId);
		if (player == null) {
			player = MediaPlayer.create(context.getApplicationContext(), resId.intValue());
			if (player == null) {
				return;
			}
			player.setLooping(true);
			players.put(resId, player);
		}
		// A cached player is reused on later calls without a new create, and start resumes it.
		player.start();
	}

	public static void unloadSounds(Integer... resIds) {
		for (Integer resId : resIds) {
			// Unknown ids and ids never played come back null, so only players that were built get
			// released.
			MediaPlayer player = players.remove(resId);
			if (player != null) {
				player.release();
			}
		}
	}

	public static void release() {
		// The keys are copied to an array first, because unloadSounds removes entries from the map
		// while it walks them.
		unloadSounds(players.keySet().toArray(new Integer[0]));
	}
}
