/*
 * Every field is static, so one copy is shared by all screens and panels. GameClient.fill writes
 * these fields by matching public field names to JSON keys, so renaming a field changes which key
 * fills it.
 */
package com.weltario.kingofmob.app;

import com.weltario.kingofmob.data.Config;
import com.weltario.kingofmob.data.Player;
import com.weltario.kingofmob.data.PvpResult;
import com.weltario.kingofmob.data.Tutorial;

import java.util.List;

// The game's state; GameClient fills the fields that the server's answers name.
public class AppBase {
	/**
	 * Set true only by a successful state answer, and false again only by clearData.
	 */
	public static boolean initialized;
	public static Player player = new Player();
	public static Config config = new Config();
	public static List<String> newsList;
	public static List<String> eventList;
	public static int newsCount;
	public static String notice;
	public static Tutorial tutorial = new Tutorial();
	public static PvpResult pvpResult;
	public static String pvpTarget;
	public static String conquerTarget;
	public static int conquerTargetId;
	public static String pendingData;
	public static String pendingExtra;
	public static boolean tapjoyEnabled;
	public static String sdkAppKey;
	public static String flurryKey;

	/**
	 * Puts back the starting values: fresh Player, Config and Tutorial objects, null lists and
	 * targets, and zero counts; tapjoyEnabled, sdkAppKey and flurryKey keep their values.
	 */
	public static void clearData() {
		initialized = false;
		player = new Player();
		config = new Config();
		newsList = null;
		eventList = null;
		newsCount = 0;
		notice = null;
		tutorial = new Tutorial();
		pvpResult = null;
		pvpTarget = null;
		conquerTarget = null;
		conquerTargetId = 0;
		pendingData = null;
		pendingExtra = null;
	}
}
