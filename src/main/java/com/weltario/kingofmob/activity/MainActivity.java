/*
 * Runs the game's main screen. It picks a layout by screen density, binds the header stats (cash,
 * gold, hp, energy, stamina, exp, level) and the menu icons, and routes every icon click through
 * one listener to a panel or dialog that is built on first use and kept as currentPanel so goBack
 * can close it. Player state lives in the static AppBase; refreshStatus copies it into the views,
 * applies a pending level-up and picks which tips and tutorial arrows to show. A one-second Timer
 * counts down the resume times off the main thread and posts the view refresh to the handler.
 * onActivityResult acts on AppBase.pvpResult and then clears the shared pending fields.
 */
package com.weltario.kingofmob.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.weltario.common.util.DialogHelper;
import com.weltario.common.util.DisplayUtil;
import com.weltario.common.util.Logger;
import com.weltario.common.util.SoundManager;
import com.weltario.common.util.TextUtil;
import com.weltario.kingofmob.LoadingActivity;
import com.weltario.kingofmob.R;
import com.weltario.kingofmob.activity.dialog.ActivityDialog;
import com.weltario.kingofmob.activity.dialog.GoldsDialogActivity;
import com.weltario.kingofmob.app.AppBase;
import com.weltario.kingofmob.app.GameClient;
import com.weltario.kingofmob.data.LevelData;
import com.weltario.kingofmob.data.Player;
import com.weltario.kingofmob.view.MessageDialog;
import com.weltario.kingofmob.view.NewLevelDialog;
import com.weltario.kingofmob.view.NoticeDialog;
import com.weltario.kingofmob.view.StartupDialog;
import com.weltario.kingofmob.view.panel.ArsenalPanel;
import com.weltario.kingofmob.view.panel.BasePanel;
import com.weltario.kingofmob.view.panel.BattlefieldPanel;
import com.weltario.kingofmob.view.panel.BattleResultPanel;
import com.weltario.kingofmob.view.panel.BoxChoicePanel;
import com.weltario.kingofmob.view.panel.BoxPanel;
import com.weltario.kingofmob.view.panel.CommandosPanel;
import com.weltario.kingofmob.view.panel.ConquerDialog;
import com.weltario.kingofmob.view.panel.ConquerNationDialog;
import com.weltario.kingofmob.view.panel.DailyPanel;
import com.weltario.kingofmob.view.panel.GoldPanel;
import com.weltario.kingofmob.view.panel.LevelUpPanel;
import com.weltario.kingofmob.view.panel.MainMenuPanel;
import com.weltario.kingofmob.view.panel.MenuPanel;
import com.weltario.kingofmob.view.panel.MissionPanel;
import com.weltario.kingofmob.view.panel.NewsPanel;
import com.weltario.kingofmob.view.panel.PanelListener;
import com.weltario.kingofmob.view.panel.ResourcePanel;
import com.weltario.kingofmob.view.panel.RivalsPanel;
import com.weltario.kingofmob.view.panel.SanctionsPanel;
import com.weltario.kingofmob.view.panel.SdkListener;
import com.weltario.kingofmob.view.panel.ShopPanel;
import com.weltario.kingofmob.view.panel.SocialPanel;
import com.weltario.kingofmob.view.panel.VaultPanel;

import dalvik.system.VMRuntime;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The static fields outlive any one instance, so a recreated activity sees the timer and flags
 * left by the previous one.
 */
public class MainActivity extends BaseActivity {
	public static String logTag = "MainActivity";
	/**
	 * Kept static so that onCreate and quitGame can cancel a timer scheduled by an earlier
	 * instance.
	 */
	public static Timer gameTimer;
	public static boolean isQuitting = false;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static MainActivity instance;
	/**
	 * Set to true on each onResumeSetup.
	 */
	public static boolean isForeground = true;

	public static void reset() {
	}

	com.WWNMCdpMl.rnzGNbyGW147668.a adHelper;
	ImageView rivalsImage;
	ImageView arsenalImage;
	ImageView commandosImage;
	ImageView sanctionsImage;
	ImageView battlefieldImage;
	ImageView vaultImage;
	ImageView newTip1Image;
	AnimationDrawable newTip1Anim;
	ImageView newTip2Image;
	AnimationDrawable newTip2Anim;
	ImageView dailyImage;
	AnimationDrawable dailyAnim;
	ImageView conquerImage;
	ImageView sponsorFreeImage;
	ProgressBar hpProgressBar;
	ProgressBar energyProgressBar;
	ProgressBar staminaProgressBar;
	ProgressBar expProgressBar;
	ImageView hpBarImage;
	ImageView energyBarImage;
	ImageView staminaBarImage;
	ImageView expBarImage;
	ImageView freeImage;
	AnimationDrawable freeAnim;
	ImageView rateImage;
	AnimationDrawable rateAnim;
	int pendingCount = 0;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted here from
	 * the Timer thread or LoadThread run where views may be changed.
	 */
	public Handler handler = new Handler();
	
	public BattlefieldPanel battlefieldPanel;
	public VaultPanel vaultPanel;
	public RivalsPanel rivalsPanel;
	public ArsenalPanel arsenalPanel;
	public NewsPanel newsPanel;
	public DailyPanel dailyPanel;
	public BoxChoicePanel boxChoicePanel;
	/**
	 * The panel most recently opened by a show method. goBack closes it and clears it, or offers
	 * to quit when it is null.
	 */
	public BasePanel currentPanel;
	public MessageDialog messageDialog;
	public ShopPanel shopPanel;
	public ConquerDialog conquerDialog;
	public ConquerNationDialog conquerNationDialog;
	public ActivityDialog activityDialog;
	public MainMenuPanel mainMenuPanel;
	public SocialPanel socialPanel;
	public MissionPanel missionPanel;
	public MenuPanel menuPanel;
	public GoldPanel goldPanel;
	public ResourcePanel resourcePanel;
	public BattleResultPanel battleResultPanel;
	public BoxPanel boxPanel;
	public CommandosPanel commandosPanel;
	public LevelUpPanel levelUpPanel;
	public SanctionsPanel sanctionsPanel;
	TextView cashText;
	TextView goldText;
	TextView hpText;
	TextView hpResumeText;
	TextView energyText;
	TextView energyResumeText;
	TextView staminaText;
	TextView staminaResumeText;
	TextView expText;
	TextView levelText;
	ImageView plusImage;
	ImageView menuImage;
	ImageView missionImage;
	ImageView shopImage;
	ImageView socialImage;
	Runnable startupTask = new StartupTask(this);
	/**
	 * One shared instance, posted again and again by StatusTimerTask and LoadThread.
	 */
	Runnable refreshTask = new RefreshTask(this);
	TimerTask timerTask = new StatusTimerTask(this);

	Runnable clockTask = new ClockTask(this);

	/**
	 * Posted once a second by CountdownTimerTask so the bars are redrawn on the main thread.
	 */
	Runnable tickTask = new TickTask(this);

	/**
	 * Stops showNewsPanel from starting a second news sync while one is still running;
	 * NewsSyncCallback clears it on any outcome.
	 */
	boolean newsRequested = false;

	// Connects to Tapjoy when it is enabled.
	static void connectOffers(MainActivity activity) {
		// Also reached from the free-offer icon, and ten seconds after onCreate through
		// LateStartRunnable.
		if (AppBase.tapjoyEnabled) {
			com.tapjoy.d.a();
			com.tapjoy.d.b();
			com.tapjoy.d.a();
			com.tapjoy.d.a("YOUR_TAPJOY_ID", new OfferConnectListener(activity));
		}
	}

	/**
	 * Runs on every click of the sponsor-free icon. It passes the app key from AppBase and a new
	 * SdkListener.
	 */
	static void initSdk(MainActivity activity) {
		com.d.a.a.b.a(activity, AppBase.sdkAppKey, new SdkListener());
		com.d.a.a.b.a().b("en_US");
	}

	/**
	 * Clears the shared data and stops the countdown before finishing the activity, then shuts
	 * down the game client and frees the loaded sounds. The yes button of the quit dialog in
	 * goBack leads here.
	 */
	static void quitGame(MainActivity activity) {
		AppBase.clearData();
		if (gameTimer != null) {
			gameTimer.cancel();
		}
		isQuitting = false;
		activity.finish();
		isQuitting = false;
		AppBase.tapjoyEnabled = false;
		System.gc();
		GameClient.getInstance().shutdown();
		SoundManager.unloadSounds(R.raw.pvp1, R.raw.pvp2, R.raw.clicked);
		SoundManager.release();
	}
	
	/**
	 * Like most show methods, it builds its panel only on the first call and reuses that object
	 * later, so the panel keeps its state between openings. It then records the panel for goBack.
	 */
	public final void showResourcePanel() {
		if (this.resourcePanel == null) {
			this.resourcePanel = new ResourcePanel(this);
		}
		this.resourcePanel.show();
		this.currentPanel = this.resourcePanel;
	}
	
	public final void showGoldPanel() {
		if (this.goldPanel == null) {
			this.goldPanel = new GoldPanel(this);
		}
		this.goldPanel.show();
		this.currentPanel = this.goldPanel;
	}
	
	public final void showCommandosPanel() {
		if (this.commandosPanel == null) {
			this.commandosPanel = new CommandosPanel(this);
		}		
		this.commandosPanel.show();
		this.currentPanel = this.commandosPanel;
	}
	
	public final void showSanctionsPanel() {
		if (this.sanctionsPanel == null) {
			this.sanctionsPanel = new SanctionsPanel(this);
		}		
		this.sanctionsPanel.show();
		this.currentPanel = this.sanctionsPanel;
	}
	
	public final void showBattlefieldPanel() {
		if (this.battlefieldPanel == null) {
			this.battlefieldPanel = new BattlefieldPanel(this);
		}		
		this.battlefieldPanel.show();
		this.currentPanel = this.battlefieldPanel;
	}
	
	public final void showVaultPanel() {
		if (this.vaultPanel == null) {
			this.vaultPanel = new VaultPanel(this);
		}
		this.vaultPanel.show();
		this.currentPanel = this.vaultPanel;
	}
	
	public final void showRivalsPanel() {
		if (this.rivalsPanel == null) {
			this.rivalsPanel = new RivalsPanel(this);
		}
		this.rivalsPanel.show();
		this.currentPanel = this.rivalsPanel;
	}
	
	public final void showArsenalPanel() {
		if (this.arsenalPanel == null) {
			this.arsenalPanel = new ArsenalPanel(this);
		}
		this.arsenalPanel.show();
		this.currentPanel = this.arsenalPanel;
	}
	
	public final void showNewsPanel() {
		// A null or empty list means the news has not been loaded yet.
		if (AppBase.newsList != null && AppBase.newsList.size() != 0) {
			if (this.newsPanel == null) {
				this.newsPanel = new NewsPanel(this);
			}
			this.newsPanel.show();
			this.currentPanel = this.newsPanel;
		} else if (!this.newsRequested) {
			this.newsRequested = true;
			GameClient.getInstance().sync(new NewsSyncCallback(this));
		}
	}
	
	/**
	 * Unlike the other show methods, this leaves currentPanel as it was, so back acts on the panel
	 * that was current before.
	 */
	public final void showDailyPanel() {
		if (this.dailyPanel == null) {
			this.dailyPanel = new DailyPanel(this);
		}
		this.dailyPanel.show();
	}
	
	/**
	 * The progress indicator stays up until ReloadCallback hides it. That callback refreshes the
	 * header on success or shows the error text on failure.
	 */
	public final void reloadGame() {
		this.showProgress();
		GameClient.getInstance().reload(new ReloadCallback(this));
	}
	
	public final void showMessageBox() {
		// messageDialog is shared with showMessageDialog, so whichever method runs first decides
		// how it is built. reset then runs before every showing.
		if (this.messageDialog == null) {
			this.messageDialog = new MessageDialog(R.string.box_fri_box_get_no, this);
		}
		this.messageDialog.reset();
		DialogHelper.show(this.messageDialog);
	}
	
	public final void showBoxPanel(int boxId, String boxName) {
		if (this.boxPanel == null) {
			this.boxPanel = new BoxPanel(this);
		}
		// The data is set before show, so a reused panel opens on the box that was asked for and
		// not on the last one.
		this.boxPanel.setData(boxId, boxName);
		this.boxPanel.show();
		this.currentPanel = this.boxPanel;
	}
	
	public final void showBoxChoicePanel(int boxId, String boxName, PanelListener listener) {
		if (this.boxChoicePanel == null) {
			this.boxChoicePanel = new BoxChoicePanel(this);
		}
		this.boxChoicePanel.setData(boxId, boxName, listener);
		this.boxChoicePanel.show();
		this.currentPanel = this.boxChoicePanel;
	}
	
	public final void showMessageDialog(String message) {
		if (this.messageDialog == null) {
			this.messageDialog = new MessageDialog(message, this);
		}
		// Runs after the first creation too, so a reused dialog shows the new text.
		this.messageDialog.setMessage(message);
		DialogHelper.show(this.messageDialog);
	}
	
	@Override
	public final void goBack() {
		if (this.currentPanel != null) {
			// A panel with canClose false stays open; back is only logged.
			if(this.currentPanel.canClose) {
				this.currentPanel.close();
				this.currentPanel = null;
			} else {
				Logger.warn(logTag, "cannt goback. canClose=" + this.currentPanel.canClose);
			}
		} else {
			// With no panel open, back asks before quitting. Yes runs quitGame and no only
			// dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.quit_game)).setPositiveButton(getResources().getString(R.string.yes), new QuitConfirmListener(this)).setNegativeButton(getResources().getString(R.string.no), new QuitCancelListener(this)).create().show();
		}
	}

	@Override
	protected final void startBackgroundMusic() {
		// Only loads the track. Playback starts in onResumeSetup.
		SoundManager.loadMusic(R.raw.main_bkg);
	}
	
	@Override
	protected final void onResumeSetup() {
		SoundManager.playMusic(this, R.raw.main_bkg);
		GoldsDialogActivity.isShowing = false;
		isForeground = true;
		// Gold is the only header value re-read on resume. The other values wait for
		// refreshStatus.
		this.goldText.setText(String.valueOf(AppBase.player.gold));		
	}
	
	/**
	 * The notification text comes from the string resource textRes, and the title is the app name.
	 * Tapping it opens LoadingActivity with the extra from=notificationIntent.
	 */
	public final void showNotification(int textRes) {
		NotificationManager notificationMgr = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notifIntent = new Intent(this, LoadingActivity.class);
		notifIntent.putExtra("from", "notificationIntent");
		// If LoadingActivity is already on top of the stack, that instance receives the intent
		// instead of a new one being created.
		notifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifIntent, 0);
		int icon = R.drawable.ic_launcher;
		String contentText = this.getResources().getString(textRes);
		long when = System.currentTimeMillis();
		Notification notifn = new Notification(icon, contentText, when);
		notifn.defaults |= Notification.DEFAULT_SOUND;
		notifn.defaults |= Notification.DEFAULT_VIBRATE;
		// The notification is removed once the user taps it.
		notifn.flags |= Notification.FLAG_AUTO_CANCEL;
		notifn.vibrate = new long[] {1000L, 1000L}; 
		notifn.setLatestEventInfo(this, this.getResources().getString(R.string.app_name), contentText, pendingIntent);
		// Uses a fixed id, so each call replaces a notification from this method that is still
		// showing.
		notificationMgr.notify(666, notifn);
	}
	
	/**
	 * Each handled request code refreshes only a panel that already exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(logTag, "requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Request codes not listed here still reach the cleanup below.
		switch(requestCode) {
		case 6:
			if (this.missionPanel != null) {
				this.missionPanel.reload();
			}
			break;
		case 1:
			if (this.socialPanel != null) {
				this.socialPanel.refresh();
			}
			break;
		case 2:
			if (this.battlefieldPanel != null) {
				this.battlefieldPanel.refresh();
			}
			break;
		case 4:
			// Code 4 refreshes the menu panel, and only when pvpResult.status is 2.
			if (AppBase.pvpResult != null && AppBase.pvpResult.status == 2 && this.menuPanel != null) {
				AppBase.pvpTarget = null;
				this.menuPanel.refresh();
			}
			break;
		case 5:
			// On a successful result the player is freed locally, with the captive state and
			// captor cleared. The message's listener is a RefreshTask, so running it calls
			// refreshStatus.
			if (AppBase.pvpResult != null && AppBase.pvpResult.isSuccess()) {
				AppBase.player.captiveState = 0;
				AppBase.player.captor = null;
				new MessageDialog(R.string.pvp_result_you_are_free, this, new FreedListener(this));
			}
			break;
		case 11:
			if (AppBase.pvpResult != null && AppBase.pvpResult.isSuccess()) {
				AppBase.player.captiveState = 0;
				AppBase.player.captor = null;
				new MessageDialog(R.string.pvp_result_you_are_free, this, new SecondFreedListener(this));
			}
			break;
		case 12:
			if (this.mainMenuPanel != null) {
				this.mainMenuPanel.reload();
			}
			break;
		case 13:
			if (this.conquerNationDialog != null) {
				this.conquerNationDialog.onConquerFinished();
			}			
			// The conquer target is cleared even when no nation dialog exists.
			AppBase.conquerTarget = null;
			AppBase.conquerTargetId = 0;
			break;
		default:
			break;
		}
		// Clearing the shared pending results after every return means a stale pvpResult cannot be
		// acted on by a later request code.
		AppBase.pvpResult = null;
		AppBase.pendingData = null;
		AppBase.pendingExtra = null;
		this.refreshStatus();		
	}
	
	public final void showConquerNationDialog(int nationId) {
		if (this.conquerNationDialog == null) {
			// Density is checked only when the dialog is first built. At 1.0 or below the 480x320
			// layout is used and the third argument is false.
			float density = this.getResources().getDisplayMetrics().density;
			if (density <= 1.0F) {
				this.conquerNationDialog = new ConquerNationDialog(R.layout.conquer_nation_dialog_480_320_view, this, false);
			} else {
				this.conquerNationDialog = new ConquerNationDialog(R.layout.conquer_nation_dialog_view, this, true);
			}
		}
		// The nation is set before show so a reused dialog opens on the requested nation.
		this.conquerNationDialog.setNationId(nationId);
		this.conquerNationDialog.show();
		this.currentPanel = this.conquerNationDialog;
	}
	
	public final void showBattleResultPanel(int result) {
		if (this.battleResultPanel == null) {
			this.battleResultPanel = new BattleResultPanel(this);
		}
		// The result is set before show so a reused panel does not show the last battle.
		this.battleResultPanel.setResult(result);
		this.battleResultPanel.show();
		this.currentPanel = this.battleResultPanel;
	}
	
	public final void showLevelUpPanel(int level) {
		if (this.levelUpPanel == null) {
			this.levelUpPanel = new LevelUpPanel(this);
		}
		// The level is set before show so a reused panel shows the current level.
		this.levelUpPanel.setLevel(level);
		this.levelUpPanel.show();
		this.currentPanel = this.levelUpPanel;
	}
	
	public final void showDefaultPanel() {
		// StartupTask opens this panel.
		this.showCommandosPanel();
	}
	
	public final void hideRateImage() {
		// findViewById returns null when the layout has no main_rate view, and this check covers
		// that.
		if (this.rateImage != null) {
			// The animation is stopped before the view is hidden so it does not keep running out
			// of sight.
			if (this.rateAnim != null && this.rateAnim.isRunning()) {
				this.rateAnim.stop();
			}
			this.rateImage.setVisibility(View.GONE);				
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.adHelper = new com.WWNMCdpMl.rnzGNbyGW147668.a(this);
		// Low-density screens use the 480x320 layout.
		float density = this.getResources().getDisplayMetrics().density;
		if (density <= 1.0F) {
			this.setContentView(R.layout.main_view_480_320);
		} else {
			this.setContentView(R.layout.main_view);
		}
		// Asks the Dalvik runtime to let the heap fill to 75% before it grows.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
		instance = this;
		this.pendingCount = 0;
		this.cashText = (TextView)this.findViewById(R.id.cash_count);
		this.goldText = (TextView)this.findViewById(R.id.gold_count);
		hpText = (TextView)this.findViewById(R.id.hp_value);
		hpResumeText = (TextView)this.findViewById(R.id.hp_resume_time);
		energyText =  (TextView)this.findViewById(R.id.energy_value);
		energyResumeText =  (TextView)this.findViewById(R.id.energy_resume_time);
		staminaText = (TextView)this.findViewById(R.id.stamina_value);
		staminaResumeText = (TextView)this.findViewById(R.id.stamina_resume_time);
		expText = (TextView)this.findViewById(R.id.exp_value);
		levelText = (TextView)this.findViewById(R.id.level);
		plusImage = (ImageView)this.findViewById(R.id.main_plus);
		this.menuImage = (ImageView)this.findViewById(R.id.main_menu_img);
		this.missionImage = (ImageView)this.findViewById(R.id.main_mission_img);
		this.shopImage = (ImageView)this.findViewById(R.id.main_shop_img);
		this.socialImage = (ImageView)this.findViewById(R.id.main_social_img);
		this.rivalsImage = (ImageView)this.findViewById(R.id.main_rivals_img);
		this.arsenalImage = (ImageView)this.findViewById(R.id.main_arsenal_img);
		this.commandosImage = (ImageView)this.findViewById(R.id.main_commandos_img);
		this.sanctionsImage = (ImageView)this.findViewById(R.id.main_sanctions_img);
		this.battlefieldImage = (ImageView)this.findViewById(R.id.main_battlefield_img);
		this.vaultImage = (ImageView)this.findViewById(R.id.main_vault_img);
		this.newTip1Image = (ImageView)this.findViewById(R.id.main_new_tip1);
		// The cast needs these views to have an animation-list background in both layouts; any
		// other drawable throws ClassCastException.
		this.newTip1Anim = (AnimationDrawable)this.newTip1Image.getBackground();
		this.newTip2Image = (ImageView)this.findViewById(R.id.main_new_tip2);
		this.newTip2Anim = (AnimationDrawable)this.newTip2Image.getBackground();
		this.freeImage = (ImageView)this.findViewById(R.id.main_free);
		this.rateImage = (ImageView)this.findViewById(R.id.main_rate);
		this.dailyImage = (ImageView)this.findViewById(R.id.main_daily_img);
		this.conquerImage = (ImageView)this.findViewById(R.id.main_conquer_img);
		this.sponsorFreeImage = (ImageView)this.findViewById(R.id.main_sponsor_free);
		this.hpProgressBar = (ProgressBar)this.findViewById(R.id.hp_pbar);
		this.energyProgressBar = (ProgressBar)this.findViewById(R.id.energy_pbar);
		this.staminaProgressBar = (ProgressBar)this.findViewById(R.id.stamina_pbar);
		this.expProgressBar = (ProgressBar)this.findViewById(R.id.exp_pbar);
		this.hpBarImage = (ImageView)this.findViewById(R.id.hp_pbar_img);
		this.energyBarImage = (ImageView)this.findViewById(R.id.energy_pbar_img);
		this.staminaBarImage = (ImageView)this.findViewById(R.id.stamina_pbar_img);
		this.expBarImage = (ImageView)this.findViewById(R.id.exp_pbar_img);
		// One listener serves every header view and icon and chooses the action by view id.
		MainClickListener listeners = new MainClickListener(this);
		plusImage.setOnClickListener(listeners);
		this.menuImage.setOnClickListener(listeners);
		this.missionImage.setOnClickListener(listeners);
		this.shopImage.setOnClickListener(listeners);
		this.socialImage.setOnClickListener(listeners);
		this.rivalsImage.setOnClickListener(listeners);
		this.arsenalImage.setOnClickListener(listeners);
		this.commandosImage.setOnClickListener(listeners);
		this.sanctionsImage.setOnClickListener(listeners);
		this.battlefieldImage.setOnClickListener(listeners);
		this.vaultImage.setOnClickListener(listeners);
		this.newTip1Image.setOnClickListener(listeners);
		this.newTip2Image.setOnClickListener(listeners);
		this.hpBarImage.setOnClickListener(listeners);
		this.energyBarImage.setOnClickListener(listeners);
		this.staminaBarImage.setOnClickListener(listeners);
		this.expBarImage.setOnClickListener(listeners);
		this.freeImage.setOnClickListener(listeners);
		this.cashText.setOnClickListener(listeners);
		this.goldText.setOnClickListener(listeners);
		this.rateImage.setOnClickListener(listeners);
		this.dailyImage.setOnClickListener(listeners);
		this.sponsorFreeImage.setOnClickListener(listeners);
		this.conquerImage.setOnClickListener(listeners);		
										
		// When AppBase has not been loaded yet, the reload starts on a background thread. Its
		// result posts refreshTask back to the main thread.
		if (!AppBase.initialized) {
			new LoadThread(this).start();
		}
		boolean useStartupDialog = false;
		// The startup dialog is used only when startupMode is above 1 and TextUtil.isValid accepts
		// startupData. With a null config, a mode of 1 or a null startupData, the normal path
		// runs.
		if (AppBase.config != null && AppBase.config.startupMode > 1) {
			if (AppBase.config.startupData != null) {
				useStartupDialog = TextUtil.isValid(AppBase.config.startupData);
			}
		}
		// The startup-dialog branch skips the countdown timer, notice, icons and refreshStatus
		// that the normal path sets up here.
		if (useStartupDialog) {
			new StartupDialog(this);
		} else {
			// Any earlier countdown is cancelled first. Two timers would each decrement the resume
			// times and make them run twice as fast.
			if (gameTimer != null) {
				gameTimer.cancel();
			}
			gameTimer = new Timer();
			// First run after one second, then once a second. Each run takes one unit off every
			// running resume time, so resume times count seconds.
			gameTimer.schedule(new CountdownTimerTask(this), 1000L, 1000L);
			if (AppBase.notice != null) {
				new NoticeDialog(this, AppBase.notice);
			}
			// A null config shows the free icon, and likewise the sponsor icon below.
			if (AppBase.config == null || AppBase.config.freeOfferEnabled) {
				this.freeAnim = (AnimationDrawable)this.freeImage.getBackground();
				// An AnimationDrawable does not play before its view is attached to a window, so
				// the start is posted with a delay rather than called in onCreate.
				this.freeImage.postDelayed(new FreeAnimStarter(this), 1000L);
				this.freeImage.setVisibility(View.VISIBLE);
			} else {
				this.freeImage.setVisibility(View.INVISIBLE);
			}
			// Connecting to the offers service waits ten seconds after the screen is built.
			this.handler.postDelayed(new LateStartRunnable(this), 10000L);
			if (AppBase.config == null || AppBase.config.sponsorEnabled) {
				this.sponsorFreeImage.setVisibility(View.VISIBLE);
			} else {
				this.sponsorFreeImage.setVisibility(View.INVISIBLE);
			}
			if (this.rateImage != null) {
				// The rate icon shows from level 2 on until rateState becomes 3, which a click on
				// the icon sets.
				if (AppBase.player.level >= 2 && AppBase.player.rateState != 3) {
					this.rateImage.setVisibility(View.VISIBLE);
					this.rateAnim = (AnimationDrawable)this.rateImage.getBackground();
					this.rateImage.post(new RateAnimStarter(this));				
				} else {
					this.rateImage.setVisibility(View.GONE);
				}
			}
			this.dailyAnim = (AnimationDrawable)this.dailyImage.getBackground();
			this.dailyImage.post(new DailyAnimStarter(this));
			// The event dialog opens on its own only for players above level 5 when events are
			// loaded.
			if (AppBase.eventList != null && AppBase.eventList.size() > 0 && AppBase.player.level > 5) {
				this.showActivityDialog();
			}
			this.refreshStatus();
		}		
	}
	
	public final void startFreeAnim() {
		// freeAnim is set in onCreate only when the free offer is enabled, and only that branch
		// posts FreeAnimStarter.
		if (!this.freeAnim.isRunning()) {
			this.freeAnim.start();
			this.freeImage.setVisibility(View.VISIBLE);
		}
	}
	
	public final void refreshStatus() {
		this.cashText.setText(TextUtil.formatNumber(AppBase.player.cash));
		this.goldText.setText(String.valueOf(AppBase.player.gold));
		// A server-reported level above the current one is applied once. For example, level 4 with
		// newLevel 5 shows the dialog for 5 and sets level to 5, so the next call skips this
		// block. The sync then calls refreshStatus again on success.
		if (AppBase.player.newLevel > AppBase.player.level) {
			new NewLevelDialog(this, AppBase.player.newLevel, null);
			AppBase.player.level = AppBase.player.newLevel;
			AppBase.player.levelUpExp = AppBase.player.newLevelUpExp;
			AppBase.player.levelLimit = AppBase.player.newLevelLimit;
			LevelData.update();
			GameClient.getInstance().sync(new LevelUpSyncCallback(this));
		}
		this.refreshExpAndLevel();
		this.refreshStatusBars();
		// Two tip slots. With unused points and news, tip1 shows points and tip2 shows news. With
		// only one of them, it goes in tip1 and tip2 hides. The tip1 click reads unusedPoints to
		// choose which panel to open.
		if (AppBase.newsCount > 0 && AppBase.player.unusedPoints > 0) {
			this.newTip1Image.setVisibility(View.VISIBLE);
			this.newTip1Image.setBackgroundResource(R.anim.anmi_newponits);
			// The animation starts 500 ms later through a starter that re-reads the background
			// just replaced above.
			this.newTip1Image.postDelayed(new PointsTipAnimStarter(this), 500L);
			this.newTip2Image.setVisibility(View.VISIBLE);
			this.newTip2Image.setBackgroundResource(R.anim.anmi_main_news);
			this.newTip2Image.postDelayed(new NewsTipAnimStarter(this), 500L);
		} else if (AppBase.player.unusedPoints > 0) {
			this.newTip1Image.setVisibility(View.VISIBLE);
			this.newTip1Image.setBackgroundResource(R.anim.anmi_newponits);
			this.newTip1Image.postDelayed(new PointsOnlyAnimStarter(this), 500L);
			this.newTip2Image.setVisibility(View.INVISIBLE);
		} else if (AppBase.newsCount > 0) {
			this.newTip1Image.setVisibility(View.VISIBLE);
			this.newTip1Image.setBackgroundResource(R.anim.anmi_main_news);
			this.newTip1Image.post(new NewsOnlyAnimStarter(this));
			this.newTip2Image.setVisibility(View.INVISIBLE);
		} else {
			this.newTip1Image.setVisibility(View.INVISIBLE);
			this.newTip2Image.setVisibility(View.INVISIBLE);
		}
		// Tutorial arrows. Level 1 points at missions and sets step 1. Level 2 with unused points
		// points at tip1 and sets step 2. Step 3 points at rivals. Offsets are given in dip and
		// converted to pixels.
		if (AppBase.player.level == 1) {
			this.showGuideArrow(this.missionImage, DisplayUtil.dipToPx(this, 10.0F), DisplayUtil.dipToPx(this, 20.0F), new MissionGuideListener(this));
			AppBase.tutorial.setStep(1);
		}
		if (AppBase.player.level == 2 && AppBase.player.unusedPoints > 0) {
			this.showGuideArrow(this.newTip1Image, DisplayUtil.dipToPx(this, 4.0F), DisplayUtil.dipToPx(this, 6.0F), new PointsGuideListener(this));
			AppBase.tutorial.setStep(2);
		}
		if (AppBase.tutorial.getStep() == 3) {		
			this.showGuideArrow(this.rivalsImage, DisplayUtil.dipToPx(this, 50.0F), DisplayUtil.dipToPx(this, 8.0F), new RivalsGuideListener(this));
		}
	}
	
	public final void refreshExpAndLevel() {
		// A levelUpExp of 0 or less shows the raw exp with a full bar. Otherwise the percent uses
		// integer division: 45 of 120 gives 4500 / 120 = 37.
		if (AppBase.player.levelUpExp <= 0) {
			this.expText.setText(String.valueOf(AppBase.player.exp));
			this.expProgressBar.setProgress(100);
		} else {
			this.expText.setText(AppBase.player.exp + "/" + AppBase.player.levelUpExp);
			this.expProgressBar.setProgress(AppBase.player.exp * 100 / AppBase.player.levelUpExp);
		}
		this.levelText.setText(String.valueOf(AppBase.player.level));
	}
	
	public final void refreshStatusBars() {
		this.hpText.setText(AppBase.player.hp + "/" + AppBase.player.maxHp);
		// Integer percent: hp 37 of 50 gives 3700 / 50 = 74.
		this.hpProgressBar.setProgress(AppBase.player.hp * 100 / AppBase.player.maxHp);
		// A resume time of 0 or less restarts from the config value, if there is a config.
		if (AppBase.player.hpResumeTime <= 0 && AppBase.config != null) {
			AppBase.player.hpResumeTime = AppBase.config.hpResumeTime;
		}
		// Called each second through tickTask. Once a countdown has reached 0 and added its point,
		// this line shows the restarted time.
		this.hpResumeText.setText(TextUtil.formatTime(AppBase.player.hpResumeTime));
		this.energyText.setText(AppBase.player.energy + "/" + AppBase.player.maxEnergy);
		this.energyProgressBar.setProgress(AppBase.player.energy * 100 / AppBase.player.maxEnergy);
		if (AppBase.player.energyResumeTime <= 0 && AppBase.config != null) {
			AppBase.player.energyResumeTime = AppBase.config.energyResumeTime;
		}
		this.energyResumeText.setText(TextUtil.formatTime(AppBase.player.energyResumeTime));
		this.staminaText.setText(AppBase.player.stamina + "/" + AppBase.player.maxStamina);
		this.staminaProgressBar.setProgress(AppBase.player.stamina * 100 / AppBase.player.maxStamina);
		if (AppBase.player.staminaResumeTime <= 0 && AppBase.config != null) {
			AppBase.player.staminaResumeTime = AppBase.config.staminaResumeTime;
		}
		this.staminaResumeText.setText(TextUtil.formatTime(AppBase.player.staminaResumeTime));
	}
	
	public final void refreshResumeTimes() {
		if (AppBase.config == null) {
			return;
		}
		// Writes the same whole-minute text into all three labels without changing the player's
		// times. For example, resumeMinutes 5 gives 5:00.
		this.hpResumeText.setText(AppBase.config.resumeMinutes + ":00");
		this.energyResumeText.setText(AppBase.config.resumeMinutes + ":00");
		this.staminaResumeText.setText(AppBase.config.resumeMinutes + ":00"); 
	}
	
	public final void showShopPanel() {
		if (this.shopPanel == null) {
			this.shopPanel = new ShopPanel(this);
		}
		this.shopPanel.show();
		this.currentPanel = this.shopPanel;
	}
	
	public final void showConquerDialog() {
		if (this.conquerDialog == null) {
			// Density is checked only when the dialog is first built, as in
			// showConquerNationDialog.
			float density = this.getResources().getDisplayMetrics().density;
			if (density <= 1.0F) {
				this.conquerDialog = new ConquerDialog(R.layout.conquer_dialog_480_320_view , this);
			} else {
				this.conquerDialog = new ConquerDialog(R.layout.conquer_dialog_view, this);
			}
		}
		this.conquerDialog.show();
		this.currentPanel = this.conquerDialog;
	}
	
	public final void showActivityDialog() {
		if (this.activityDialog == null) {
			// Also opened from onCreate when events are loaded and the player is above level 5.
			this.activityDialog = new ActivityDialog(this);
		}
		this.activityDialog.show();
		this.currentPanel = this.activityDialog;
	}
	
	public final void showSocialPanel() {
		if (this.socialPanel == null) {
			this.socialPanel = new SocialPanel(this);
		}
		this.socialPanel.show();
		this.currentPanel = this.socialPanel;
	}
	
	public final void showMissionPanel() {
		if (this.missionPanel == null) {
			this.missionPanel = new MissionPanel(this);
		}
		this.missionPanel.show();
		this.currentPanel = this.missionPanel;
	}
	
	public final void showMenuPanel() {
		if (this.menuPanel == null) {
			this.menuPanel = new MenuPanel(this);
		}
		this.menuPanel.show();
		this.currentPanel = this.menuPanel;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, AppBase.flurryKey);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * A RefreshTask, so running it calls refreshStatus.
	 */
	private Runnable delayedTask = new DelayedTask(this);

	// The tasks and listeners below hold their activity and work in run(), which clicks also call.
	static class ActivityTask extends TimerTask implements View.OnClickListener, DialogInterface.OnClickListener {
		final MainActivity activity;

		/**
		 * Holds the activity so each task can reach its fields and methods. Timer tasks scheduled
		 * on gameTimer call run on the Timer thread.
		 */
		ActivityTask(MainActivity activity) {
			this.activity = activity;
		}

		public void run() {
		}

		public void onClick(View view) {
			this.run();
		}

		public void onClick(DialogInterface dialog, int which) {
			this.run();
		}
	}

	static class StartupTask extends ActivityTask {
		StartupTask(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.showDefaultPanel();
		}
	}

	/**
	 * Calls refreshStatus directly, so it must run on the main thread, as it does when posted to
	 * the handler.
	 */
	static class RefreshTask extends ActivityTask {
		RefreshTask(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.refreshStatus();
		}
	}

	static class DelayedTask extends RefreshTask {
		DelayedTask(MainActivity activity) {
			super(activity);
		}
	}

	/**
	 * Inherits RefreshTask.run, so running it calls refreshStatus.
	 */
	static class FreedListener extends RefreshTask {
		FreedListener(MainActivity activity) {
			super(activity);
		}
	}

	/**
	 * Same as FreedListener; request code 11 passes it in place of that class.
	 */
	static class SecondFreedListener extends RefreshTask {
		SecondFreedListener(MainActivity activity) {
			super(activity);
		}
	}

	/**
	 * Runs on a Timer thread, so it posts refreshTask to the handler instead of calling
	 * refreshStatus.
	 */
	static class StatusTimerTask extends ActivityTask {
		StatusTimerTask(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.handler.post(this.activity.refreshTask);
		}
	}

	static class ClockTask extends ActivityTask {
		ClockTask(MainActivity activity) {
			super(activity);
		}

		/**
		 * Touches views directly, so it must run on the main thread.
		 */
		public void run() {
			this.activity.refreshResumeTimes();
		}
	}

	static class TickTask extends ActivityTask {
		TickTask(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.refreshStatusBars();
		}
	}

	// At 0 a stat below its maximum gains a point; refreshStatusBars then restarts its time.
	static class CountdownTimerTask extends ActivityTask {
		CountdownTimerTask(MainActivity activity) {
			super(activity);
		}

		/**
		 * Runs on the Timer thread. It changes Player fields in place and posts only the redraw.
		 */
		public void run() {
			Player player = AppBase.player;
			// The chain decrements only while the stat is below its maximum and the time is
			// positive. For example, energy 9 of 10 with time 1 drops the time to 0 and raises
			// energy to 10. With energy already at 10 the time stays as it is.
			if (player.hp < player.maxHp && player.hpResumeTime > 0 && --player.hpResumeTime == 0) {
				player.hp++;
			}
			if (player.energy < player.maxEnergy && player.energyResumeTime > 0 && --player.energyResumeTime == 0) {
				player.energy++;
			}
			if (player.stamina < player.maxStamina && player.staminaResumeTime > 0 && --player.staminaResumeTime == 0) {
				player.stamina++;
			}
			// Redrawing goes through the handler because views may only be changed on the main
			// thread.
			this.activity.handler.post(this.activity.tickTask);
		}
	}

	static class LateStartRunnable extends ActivityTask {
		LateStartRunnable(MainActivity activity) {
			super(activity);
		}

		public void run() {
			connectOffers(this.activity);
		}
	}

	static class FreeAnimStarter extends ActivityTask {
		FreeAnimStarter(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.startFreeAnim();
		}
	}

	static class RateAnimStarter extends ActivityTask {
		RateAnimStarter(MainActivity activity) {
			super(activity);
		}

		public void run() {
			// rateAnim is assigned in onCreate just before this runnable is posted.
			this.activity.rateAnim.start();
		}
	}

	static class DailyAnimStarter extends ActivityTask {
		DailyAnimStarter(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.dailyAnim.start();
		}
	}

	// refreshStatus has just replaced the tip's background.
	static class PointsTipAnimStarter extends ActivityTask {
		PointsTipAnimStarter(MainActivity activity) {
			super(activity);
		}

		/**
		 * The drawable cached in onCreate no longer belongs to the view after
		 * setBackgroundResource, so it is fetched again before it is started.
		 */
		public void run() {
			this.activity.newTip1Anim = (AnimationDrawable)this.activity.newTip1Image.getBackground();
			this.activity.newTip1Anim.start();
		}
	}

	/**
	 * Same as its parent, for the case where only points are shown in tip1.
	 */
	static class PointsOnlyAnimStarter extends PointsTipAnimStarter {
		PointsOnlyAnimStarter(MainActivity activity) {
			super(activity);
		}
	}

	/**
	 * Starts tip1, because in the news-only case the news animation is placed in tip1.
	 */
	static class NewsOnlyAnimStarter extends PointsTipAnimStarter {
		NewsOnlyAnimStarter(MainActivity activity) {
			super(activity);
		}
	}

	static class NewsTipAnimStarter extends ActivityTask {
		NewsTipAnimStarter(MainActivity activity) {
			super(activity);
		}

		public void run() {
			// Fetched again for the same reason as tip1, after refreshStatus sets a new
			// background.
			this.activity.newTip2Anim = (AnimationDrawable)this.activity.newTip2Image.getBackground();
			this.activity.newTip2Anim.start();
		}
	}

	static class QuitConfirmListener extends ActivityTask {
		QuitConfirmListener(MainActivity activity) {
			super(activity);
		}

		public void run() {
			// Fired by the yes button of the quit dialog.
			quitGame(this.activity);
		}
	}

	static class QuitCancelListener extends ActivityTask {
		QuitCancelListener(MainActivity activity) {
			super(activity);
		}

		/**
		 * Overrides the dialog click only, so no goes no further than dismissing the dialog.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class MissionGuideListener extends ActivityTask {
		MissionGuideListener(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.showMissionPanel();
		}
	}

	static class PointsGuideListener extends ActivityTask {
		PointsGuideListener(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.showLevelUpPanel(AppBase.player.level);
		}
	}

	static class RivalsGuideListener extends ActivityTask {
		RivalsGuideListener(MainActivity activity) {
			super(activity);
		}

		public void run() {
			this.activity.showRivalsPanel();
		}
	}

	static class OfferConnectListener extends ActivityTask implements com.tapjoy.d.Listener {
		OfferConnectListener(MainActivity activity) {
			super(activity);
		}

		public void onConnect(boolean success) {
			// Only the outcome is logged; nothing else changes on connect.
			Logger.debug(logTag, "offers connected: " + success);
		}
	}

	static class NewsSyncCallback extends ActivityTask implements GameClient.Callback {
		NewsSyncCallback(MainActivity activity) {
			super(activity);
		}

		public void onResult(boolean success, String error) {
			// Cleared first so that a sync that brings nothing still allows a later request.
			this.activity.newsRequested = false;
			if (AppBase.newsList != null && AppBase.newsList.size() != 0) {
				this.activity.showNewsPanel();
			}
		}
	}

	static class ReloadCallback extends ActivityTask implements GameClient.Callback {
		ReloadCallback(MainActivity activity) {
			super(activity);
		}

		public void onResult(boolean success, String error) {
			// Progress is hidden on both outcomes before the result is handled.
			this.activity.hideProgress();
			if (success) {
				this.activity.refreshStatus();
			} else {
				this.activity.showMessageDialog(error);
			}
		}
	}

	static class LevelUpSyncCallback extends ActivityTask implements GameClient.Callback {
		LevelUpSyncCallback(MainActivity activity) {
			super(activity);
		}

		public void onResult(boolean success, String error) {
			// A failed sync leaves the screen as it is; the level values were already applied
			// locally.
			if (success) {
				this.activity.refreshStatus();
			}
		}
	}

	static class LoadThread extends Thread implements GameClient.Callback {
		final MainActivity activity;

		LoadThread(MainActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// reload is started from this background thread.
			GameClient.getInstance().reload(this);
		}

		public void onResult(boolean success, String error) {
			if (success) {
				// Posts to the handler rather than touching views, because this callback may
				// arrive off the main thread.
				this.activity.handler.post(this.activity.refreshTask);
			} else {
				Logger.warn(logTag, "load failed: " + error);
			}
		}
	}

	static class MainClickListener extends ActivityTask {
		MainClickListener(MainActivity activity) {
			super(activity);
		}

		/**
		 * Overrides the view click directly, so run is never used here.
		 */
		public void onClick(View view) {
			MainActivity activity = this.activity;
			switch (view.getId()) {
			// The plus icon, the gold count and the cash count all open the gold panel.
			case R.id.main_plus:
			case R.id.gold_count:
			case R.id.cash_count:
				activity.showGoldPanel();
				break;
			case R.id.main_menu_img:
				activity.showMenuPanel();
				break;
			case R.id.main_mission_img:
				activity.showMissionPanel();
				break;
			case R.id.main_shop_img:
				activity.showShopPanel();
				break;
			case R.id.main_social_img:
				activity.showSocialPanel();
				break;
			case R.id.main_rivals_img:
				activity.showRivalsPanel();
				break;
			case R.id.main_arsenal_img:
				activity.showArsenalPanel();
				break;
			case R.id.main_commandos_img:
				activity.showCommandosPanel();
				break;
			case R.id.main_sanctions_img:
				activity.showSanctionsPanel();
				break;
			case R.id.main_battlefield_img:
				activity.showBattlefieldPanel();
				break;
			case R.id.main_vault_img:
				activity.showVaultPanel();
				break;
			case R.id.main_daily_img:
				activity.showDailyPanel();
				break;
			case R.id.main_conquer_img:
				activity.showConquerDialog();
				break;
			case R.id.hp_pbar_img:
			case R.id.energy_pbar_img:
			case R.id.stamina_pbar_img:
			case R.id.exp_pbar_img:
				activity.showResourcePanel();
				break;
			case R.id.main_new_tip1:
				// Matches the tip layout from refreshStatus: unused points, when present, always
				// sit in tip1.
				if (AppBase.player.unusedPoints > 0) {
					activity.showLevelUpPanel(AppBase.player.level);
				} else {
					activity.showNewsPanel();
				}
				break;
			case R.id.main_new_tip2:
				activity.showNewsPanel();
				break;
			case R.id.main_free:
				connectOffers(activity);
				break;
			case R.id.main_sponsor_free:
				initSdk(activity);
				break;
			case R.id.main_rate:
				// Opens the app store page for this package through the market URI scheme.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				// Setting rateState to 3 keeps onCreate from showing the rate icon again.
				AppBase.player.rateState = 3;
				activity.hideRateImage();
				break;
			}
		}
	}
}
