/*
 * Runs the app under Robolectric against a local Python HTTP server started fresh for each test.
 * Each test resets AppBase, starts the server and waits for its first output line. It then drives
 * the activities and pumps the paused main looper, so that GameClient replies posted there
 * actually run. The helpers build the loading and main screens, read view texts and the top panel,
 * and fetch the server's own state to check what the app sent.
 */
package com.weltario.kingofmob.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.weltario.common.util.SoundManager;
import com.weltario.kingofmob.LoadingActivity;
import com.weltario.kingofmob.R;
import com.weltario.kingofmob.app.*;
import com.weltario.kingofmob.data.*;
import com.weltario.kingofmob.view.StartupDialog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.*;
import java.util.function.BooleanSupplier;

/**
 * The app's jobs, with the game state served by the stand-in server in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Process server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// AppBase is static, so values left by an earlier test would leak into this one.
		AppBase.clearData();
		server = new ProcessBuilder("python3", "stubs/server.py").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Blocks until the server prints its first line, before any request is made.
		new Scanner(server.getInputStream()).nextLine();
	}

	@After
	public void tearDown() throws Exception {
		server.destroy();
		server.waitFor();
		// Gives the next test a new client and drops stale replies; release frees the MediaPlayers
		// kept in SoundManager's static map.
		GameClient.getInstance().shutdown();
		SoundManager.release();
	}

	static void idle() {
		// Runs everything queued on the main looper, including GameClient replies.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier done) throws Exception {
		// Polls up to 200 times, 25 ms apart (about 5 s), idling between polls; the assert fails
		// if the condition is still false.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static Intent load() throws Exception {
		// Waits until the state answer has been applied, then returns the intent the loading
		// screen started, which is MainActivity on success.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		await(() -> AppBase.initialized);
		return shadowOf(loading).getNextStartedActivity();
	}

	MainActivity create() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Cancels the static timer the new screen started, so tests drive countdowns themselves
		// through CountdownTimerTask.
		MainActivity.gameTimer.cancel();
		return activity;
	}

	MainActivity open() throws Exception {
		load();
		return create();
	}

	String text(int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	View topPanel() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child is the topmost, since BasePanel.show brings its view to the front.
		return content.getChildAt(content.getChildCount() - 1);
	}

	String panelText() {
		return ((TextView)topPanel().findViewById(R.id.panel_text)).getText().toString();
	}

	static String message(Dialog dialog) {
		return ((TextView)dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static JSONObject serverState() throws Exception {
		// The pause lets a sync the app just sent reach the server first; port 8642 must match the
		// one the script listens on.
		Thread.sleep(300);
		return new JSONObject(new Scanner(new URL("http://127.0.0.1:8642/state").openStream()).useDelimiter("\\A").next());
	}

	/** The app's start, as the README runs it: prints the main screen and saves target/main-screen.png. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startLoadsTheServerStateIntoTheMainScreen() throws Exception {
		assertEquals(MainActivity.class.getName(), load().getComponent().getClassName());
		create();
		// Prints each named view's text, looked up by resource name, then draws the whole window
		// into a PNG; the target directory must exist.
		for (String name : "cash_count gold_count level hp_value hp_resume_time energy_value energy_resume_time stamina_value stamina_resume_time exp_value".split(" ")) {
			System.out.println(name + ": " + text(activity.getResources().getIdentifier(name, "id", activity.getPackageName())));
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main-screen.png"));
		// cash 1234567 grouped, hp against maxHp, and a resume time shown as m:ss.
		assertEquals("1,234,567", text(R.id.cash_count));
		assertEquals("37/50", text(R.id.hp_value));
		assertEquals("2:05", text(R.id.hp_resume_time));
	}

	@Test
	public void startWithoutServerShowsTheFailure() throws Exception {
		// With the server gone, the connection fails and the error path runs.
		server.destroy();
		server.waitFor();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The status text is the content's only child, set by LoadingActivity.
		TextView status = (TextView)((ViewGroup)loading.findViewById(android.R.id.content)).getChildAt(0);
		await(() -> status.getText().toString().startsWith("Could not load the game"));
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void loadThreadFillsAMainScreenOpenedBeforeTheLoad() throws Exception {
		// Expects the main screen, created with no state loaded, to fill itself once an answer
		// arrives.
		create();
		await(() -> "1,234,567".equals(text(R.id.cash_count)));
	}

	@Test
	public void newsOpensAtOnceOrAfterOneSync() throws Exception {
		open().showNewsPanel();
		assertEquals("Welcome to the mob!\nDouble cash weekend", panelText());
		activity.goBack();
		// With an empty list, two quick requests must lead to exactly one sync, after which the
		// news panel becomes current.
		AppBase.newsList = new ArrayList<String>();
		activity.showNewsPanel();
		activity.showNewsPanel();
		await(() -> activity.currentPanel == activity.newsPanel);
		assertEquals(1, serverState().getInt("syncs"));
	}

	@Test
	public void reloadShowsProgressAndRefreshesTheScreen() throws Exception {
		open();
		// A local change that the reload must overwrite with the server's gold of 42.
		AppBase.player.gold = 0;
		activity.reloadGame();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		await(() -> !progress.isShowing());
		assertEquals("42", text(R.id.gold_count));
	}

	@Test
	public void levelUpShowsTheDialogAndSyncsTheNewLevel() throws Exception {
		open();
		// A pending level above the current one must show the dialog, copy the new limit into
		// LevelData, and sync level 4 to the server.
		AppBase.player.newLevel = 4;
		AppBase.player.newLevelLimit = 12;
		activity.refreshStatus();
		assertEquals("You reached level 4!", message(ShadowDialog.getLatestDialog()));
		assertEquals(12, LevelData.levelLimit);
		assertEquals(4, serverState().getJSONObject("player").getInt("level"));
	}

	@Test
	public void statusShowsBarsAndRestartsResumeTimes() throws Exception {
		open();
		// A nonzero level-up target is shown as exp/target; with levelUpExp 0, only exp is shown.
		assertEquals("150/400", text(R.id.exp_value));
		AppBase.player.levelUpExp = 0;
		AppBase.player.hpResumeTime = 0;
		activity.refreshStatus();
		assertEquals("150", text(R.id.exp_value));
		// A resume time of 0 restarts at the full 3:00 for hp; refreshResumeTimes shows energy's
		// full 5:00.
		assertEquals("3:00", text(R.id.hp_resume_time));
		activity.refreshResumeTimes();
		assertEquals("5:00", text(R.id.energy_resume_time));
	}

	@Test
	public void tipsShowPointsAndNews() throws Exception {
		open();
		// Tip 2 follows unused points, and tip 1 hides when both newsCount and points are zero.
		assertEquals(View.INVISIBLE, visibility(R.id.main_new_tip2));
		AppBase.player.unusedPoints = 2;
		activity.refreshStatus();
		assertEquals(View.VISIBLE, visibility(R.id.main_new_tip2));
		AppBase.newsCount = AppBase.player.unusedPoints = 0;
		activity.refreshStatus();
		assertEquals(View.INVISIBLE, visibility(R.id.main_new_tip1));
	}

	@Test
	public void tutorialArrowsPointAtMissionsPointsAndRivals() throws Exception {
		open();
		// Level 1 points the arrow at missions, level 2 with a point sets step 2, and step 3 at
		// level 3 points it at rivals.
		AppBase.player.level = AppBase.player.newLevel = 1;
		activity.refreshStatus();
		activity.guideArrow.performClick();
		assertSame(activity.missionPanel, activity.currentPanel);
		AppBase.player.level = AppBase.player.newLevel = 2;
		AppBase.player.unusedPoints = 1;
		activity.refreshStatus();
		assertEquals(2, AppBase.tutorial.getStep());
		AppBase.player.level = AppBase.player.newLevel = 3;
		AppBase.tutorial.setStep(3);
		activity.refreshStatus();
		activity.guideArrow.performClick();
		assertSame(activity.rivalsPanel, activity.currentPanel);
	}

	@Test
	public void everyButtonOpensItsPanelOnce() throws Exception {
		open();
		// Pairs of a button's resource id name followed by the MainActivity field name of the
		// panel it opens; the loop adds the eight main_*_img buttons.
		String pairs = "main_plus goldPanel main_menu_img menuPanel main_sanctions_img sanctionsPanel main_conquer_img conquerDialog "
			+ "hp_pbar_img resourcePanel main_new_tip1 newsPanel main_new_tip2 newsPanel";
		for (String name : "mission shop social rivals arsenal commandos battlefield vault".split(" ")) {
			pairs += " main_" + name + "_img " + name + "Panel";
		}
		String[] table = pairs.split(" ");
		for (int i = 0; i < table.length; i += 2) {
			View button = activity.findViewById(activity.getResources().getIdentifier(table[i], "id", activity.getPackageName()));
			button.performClick();
			Object panel = activity.currentPanel;
			// A second click must leave the same panel object current as the named field, so
			// clicks never build a second panel.
			button.performClick();
			assertSame(table[i], MainActivity.class.getField(table[i + 1]).get(activity), panel);
		}
		// Daily builds its panel but leaves vault, the last one opened, current.
		activity.findViewById(R.id.main_daily_img).performClick();
		assertNotNull(activity.dailyPanel);
		assertSame(activity.vaultPanel, activity.currentPanel);
		activity.findViewById(R.id.main_rate).performClick();
		// The rate button opens a view intent and then hides itself.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(View.GONE, visibility(R.id.main_rate));
	}

	@Test
	public void countdownGainsAPointAtZeroBelowTheMaximum() throws Exception {
		open();
		// Two runs count hp from 2 to 0, which gains a point (37 to 38) and restarts at 3:00;
		// energy loses two seconds, and stamina at 10 is expected to stay at 5:00.
		AppBase.player.hpResumeTime = 2;
		AppBase.player.stamina = 10;
		MainActivity.CountdownTimerTask task = new MainActivity.CountdownTimerTask(activity);
		task.run();
		task.run();
		idle();
		assertEquals("38/50", text(R.id.hp_value));
		assertEquals("3:00", text(R.id.hp_resume_time));
		assertEquals("0:58", text(R.id.energy_resume_time));
		assertEquals("5:00", text(R.id.stamina_resume_time));
	}

	@Test
	public void backClosesThePanelOrAsksToQuit() throws Exception {
		open().showShopPanel();
		activity.currentPanel.canClose = false;
		activity.onBackPressed();
		// While canClose is false, back only logs a line starting "cannt goback".
		assertTrue(ShadowLog.getLogsForTag(MainActivity.logTag).get(0).msg.startsWith("cannt goback"));
		activity.currentPanel.canClose = true;
		activity.onBackPressed();
		assertNull(activity.findViewById(R.id.panel_text));
		GameClient client = GameClient.getInstance();
		// The first back answered with the negative button keeps the screen. The second, answered
		// with the positive button, finishes it, clears AppBase and replaces the client.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			assertFalse(activity.isFinishing());
			activity.onBackPressed();
			((AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
			idle();
		}
		assertTrue(activity.isFinishing());
		assertFalse(AppBase.initialized);
		assertNotSame(client, GameClient.getInstance());
	}

	@Test
	public void activityResultsDoTheirPartAndClearTheResult() throws Exception {
		open().showMissionPanel();
		AppBase.player.gold = 7;
		// Request codes under test: 6 refreshes the open panel; 4 clears pvpTarget only for status
		// 2; 5 with status 1 clears the captor, result and pending data and shows a dialog whose
		// OK refreshes the screen; 13 ends the conquest.
		activity.onActivityResult(6, 0, null);
		assertTrue(panelText().endsWith("Gold 7"));
		activity.showMenuPanel();
		for (int status = 1; status <= 2; status++) {
			AppBase.pvpTarget = "rival";
			AppBase.pvpResult = new PvpResult();
			AppBase.pvpResult.status = status;
			activity.onActivityResult(4, 0, null);
			assertEquals(status == 2 ? null : "rival", AppBase.pvpTarget);
		}
		AppBase.pvpResult = new PvpResult();
		AppBase.pvpResult.status = 1;
		AppBase.pendingData = AppBase.player.captor = "Boss";
		activity.onActivityResult(5, 0, null);
		assertNull(AppBase.player.captor);
		assertNull(AppBase.pvpResult);
		assertNull(AppBase.pendingData);
		AlertDialog freed = (AlertDialog)ShadowDialog.getLatestDialog();
		AppBase.player.gold = 9;
		freed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("9", text(R.id.gold_count));
		activity.showConquerNationDialog(3);
		activity.onActivityResult(13, 0, null);
		assertEquals("Nation 3: the conquest is over", panelText());
	}

	@Test
	public void notificationOpensLoadingAndReplacesTheLastOne() throws Exception {
		open().showNotification(R.string.quit_game);
		// Both calls use id 666, so the second replaces the first and only one notification
		// remains; tapping it opens the loading screen.
		activity.showNotification(R.string.pvp_result_you_are_free);
		ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
		assertEquals(1, manager.size());
		Notification notification = manager.getNotification(666);
		assertEquals("King of Mob", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You are free again!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoadingActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void startOptionsFollowTheConfig() throws Exception {
		load();
		// Startup mode 2 shows StartupDialog and starts no timer.
		AppBase.config.startupMode = 2;
		AppBase.config.startupData = "Battle at dawn";
		MainActivity.gameTimer = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof StartupDialog);
		assertNull(MainActivity.gameTimer);
		// Mode 0 shows the notice; with the free offer off, main_free is hidden, and level 6 shows
		// rate and opens a panel.
		AppBase.config.startupMode = 0;
		AppBase.config.freeOfferEnabled = false;
		AppBase.notice = "Server restart at noon";
		AppBase.player.level = 6;
		create();
		assertEquals("Server restart at noon", message(ShadowDialog.getLatestDialog()));
		assertEquals(View.INVISIBLE, visibility(R.id.main_free));
		assertEquals(View.VISIBLE, visibility(R.id.main_rate));
		assertEquals("Turf war: Friday 20:00", panelText());
		// A null config must still open the screen, with free shown, rate gone for rateState 3 and
		// no panel.
		AppBase.config = null;
		AppBase.player.hpResumeTime = 0;
		AppBase.player.level = 5;
		AppBase.player.rateState = 3;
		create();
		assertEquals(View.VISIBLE, visibility(R.id.main_free));
		assertEquals(View.GONE, visibility(R.id.main_rate));
		assertNull(activity.currentPanel);
	}

	@Test
	public void resumePlaysMusicAndStartStopFrameTheAnalyticsSession() throws Exception {
		// Every source reports 1000 ms, so MediaPlayer.create succeeds; the listener captures the
		// player that is built.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] music = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music[0] = player);
		load();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertTrue(music[0].isPlaying() && music[0].isLooping());
		AppBase.player.gold = 99;
		// Resume must refresh the screen, and stop must end the session logged under the analytics
		// tag.
		controller.pause().resume();
		assertEquals("99", text(R.id.gold_count));
		controller.pause().stop();
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("session started: flurry-app-key", log.get(0).msg);
		assertEquals("session ended", log.get(1).msg);
	}

	@Test
	public void panelsShowTheDataTheyAreGiven() throws Exception {
		open().showBoxPanel(7, "Gold box");
		assertEquals("Box 7: Gold box", panelText());
		boolean[] picked = new boolean[1];
		activity.showBoxChoicePanel(8, "Iron box", accepted -> picked[0] = accepted);
		// Open on the choice panel must reach the listener as true.
		topPanel().findViewById(R.id.panel_ok).performClick();
		assertTrue(picked[0]);
		activity.showBattleResultPanel(2);
		assertEquals("Result: 2", panelText());
		activity.showLevelUpPanel(5);
		assertEquals("Level 5: 0 points to spend", panelText());
	}

	@Test
	public void conquerLayoutsFollowTheDensity() throws Exception {
		// The default qualifiers pick the 480_320 layouts; setQualifiers affects only screens
		// built afterwards, hence the new create.
		open().showConquerDialog();
		activity.showConquerNationDialog(1);
		assertEquals(R.layout.conquer_dialog_480_320_view, activity.conquerDialog.layoutId);
		assertEquals(R.layout.conquer_nation_dialog_480_320_view, activity.conquerNationDialog.layoutId);
		RuntimeEnvironment.setQualifiers("hdpi");
		create().showConquerDialog();
		activity.showConquerNationDialog(1);
		assertEquals(R.layout.conquer_dialog_view, activity.conquerDialog.layoutId);
		assertEquals(R.layout.conquer_nation_dialog_view, activity.conquerNationDialog.layoutId);
	}

	@Test
	public void messageBoxResetsAndMessageDialogUpdates() throws Exception {
		open().showMessageBox();
		String box = message(activity.messageDialog);
		assertEquals("You have no box to get from your friends.", box);
		// showMessageDialog reuses the same dialog with new text, and showMessageBox puts its own
		// message back.
		activity.showMessageDialog("Lost connection");
		assertEquals("Lost connection", message(activity.messageDialog));
		activity.showMessageBox();
		assertEquals(box, message(activity.messageDialog));
	}
}
