/*
 * Hosts a native tower-defence game inside an Android Activity and connects it to Android
 * services. The game is drawn by the WiEngine Director into a GL surface view. Static entry points
 * store their arguments in static fields, set topState and post the shared updateThread runnable
 * to topHandler. That runnable then runs a leaderboard HTTP request, a billing request or a
 * MobclickAgent analytics event, and results go back through native methods such as TopTransmit. A
 * second Handler does UI work on the main thread, and native start-up is delayed until the surface
 * has the requested landscape shape.
 */
package com.xz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.xz.billing.BillingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Activity also listens to Director lifecycle and surface callbacks; its only non-empty
 * surface callback, onSurfaceChanged, starts the native side.
 */
public class TowerDefence extends Activity implements Director.IDirectorLifecycleListener
{
	static {
        // The libraries load in this order when the class is first initialised, so the native
        // methods declared below can be resolved before onCreate runs.
        System.loadLibrary("wiskia");

        System.loadLibrary("xml2");
        
        System.loadLibrary("wiengine");

        System.loadLibrary("wisound");
        System.loadLibrary("towerdefence");
    }
	
	boolean isMuzhiwan = true;
	
	// 发短信
	public static final int HANDLER_SEND_SMS = 4;
	// 发短信回调
	public static final int HANDLER_SEND_SMS_CALLBACK = 5;
	/**
	 * Latched billing flag, persisted under key "IsBilling" in the "billing" preferences;
	 * readIsBilling loads it and setIsBilling only ever turns it on.
	 */
	public boolean isBilling = false;
	
	/**
	 * 显示用户意见反馈
	 */
	public static final int HANDLER_SHOW_DIALOG = 1;
	/**
	 * 打开浏览器网页
	 */
	public static final int HANDLER_SHOW_URL = 2;
	
	/**
	 * The HANDLER_* values are message.what codes read only by handler; they are a separate set
	 * from the topState codes, so STATE_AD sharing the value 3 does not clash.
	 */
	public static final int HANDLER_EVENT = 3;
	

	/**
	 * The topState codes 0, 1, 2, 3, 4, 5, 6, 9, 10, 12, 13, 16, 17, 18 and 19 select the branch
	 * in updateThread, so each new state needs a value distinct from these.
	 */
	public static final int STATE_TOP_GET = 0;
	public static final int STATE_TOP_SETNAME = 1;
	public static final int STATE_TOP_SETRANKEXP = 2;

	

	/**
	 * A value of -1 means no pending work; afterGetTopData and afterGetAdData reset it to -1 once
	 * a request finishes.
	 */
	public static int topState = -1;
	static String sendName;
	static int sendRank;
	static int sendExp;

	/**
	 * Set in onCreate; the static entry points read handlers and the runnable through it, so they
	 * must not be called before onCreate.
	 */
	public static TowerDefence towerActivity;

	private boolean mStarted;
	/**
	 * Created in onCreate on the main thread, so messages sent from any thread are handled there.
	 */
	public static Handler handler;
	

	/**
	 * Also created in onCreate on the main thread, so every post of updateThread, including its
	 * HTTP calls, runs on that thread's looper.
	 */
	public static Handler topHandler;
	/**
	 * Leaderboard requests join these pieces in order, for example base +
	 * "gameid=23&channelid=04&imsi=" + imsi + "&isget=true" for a read.
	 */
	private static String URL_0 = "http://www.game-server.example:8080/GameServer/RankAction?";
	// 收集渠道
	private static String URL_1_GAMEID = "gameid=23&channelid=";
	// 收集数据
	private static String URL_2_IMSI = "&imsi=";
	private static String URL_3_GET = "&isget=true";

	private static String URL_3_SETNAME = "&isget=false&nickname=";

	private static String URL_3_SETRANK = "&isget=false&rank_id=";
	private static String URL_4_SETEXP = "&exp=";
	protected WYGLSurfaceView mGLView;
	
	public WYGLSurfaceView getGlView() {
		return mGLView;
	}

	/**
	 * Filled in onCreate from the SIM subscriber id; it can be null without a SIM, and string
	 * concatenation then puts the text null into the request URLs.
	 */
	public static String imsi;
	/**
	 * Set by accessAD_ID just before a STATE_DOWNLOAD_APK post and appended to URL_APK.
	 */
	private static String URL_AD_ID;
	/**
	 * Channel code placed after "channelid=" in every leaderboard URL.
	 */
	private static String ChannelId = "04";
	private static String URL_AD = "http://www.game-server.example:8080/GameServer/AdAction?gameid=23&type=1";
	private static String URL_APK = "http://www.game-server.example:8080/GameServer/DownloadTime?gameid=23&id=";
	public static final int STATE_AD = 3;
	public static final int STATE_DOWNLOAD_APK = 4;

	/**
	 * The one runnable shared by every entry point; it reads topState and the data_* fields when
	 * it runs, not when it was posted, so a later call made before it runs replaces the earlier
	 * request's values.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			Log.i("tag",
					"--------------------------updateThread---------------------------------");

			Log.i("tag", "topState:" + topState);
			String str = "";
			try {
				// Every exception thrown by a branch, including UnsupportedEncodingException from
				// encode and failures in billing or analytics, is caught below and only printed.
				switch (topState) {
				case STATE_TOP_GET:
				
					str = URL_0 + URL_1_GAMEID + ChannelId + URL_2_IMSI + imsi
							+ URL_3_GET;
					Log.e("tag", "str:" + str);
					sendGetTopRequest(str);

					break;
				case STATE_TOP_SETNAME:
					str = URL_0 + URL_1_GAMEID + ChannelId + URL_2_IMSI + imsi
							+ URL_3_SETNAME + URLEncoder.encode(sendName, "UTF-8");
					Log.e("tag", "str:" + str);
					sendSetTopRequest(str,true);
					break;
				case STATE_TOP_SETRANKEXP:
					str = URL_0 + URL_1_GAMEID + ChannelId + URL_2_IMSI + imsi
							+ URL_3_SETRANK + sendRank + URL_4_SETEXP + sendExp;
					Log.e("tag", "str:" + str);
					sendSetTopRequest(str,true);
					break;
				case STATE_AD:
					str = URL_AD;
					Log.e("tag", "str:" + str);
					sendGetAdRequest(str);
					break;
				case STATE_DOWNLOAD_APK:
					str = URL_APK + URL_AD_ID;
					System.out
							.println("------------STATE_DOWNLOAD_APK-------"
									+ str);
					// isGet is false here, so a successful download-count request is not followed
					// by a leaderboard read.
					sendSetTopRequest(str,false);
					break;
				// Both purchase entry points end in the same billing call; they differ only in the
				// level and difficulty fields that buyToolbyGame also stores.
				case STATE_BUYTOOLINMENU:
					billing_SDK(data_payNum);
					break;
				case STATE_BUYTOOLBYGAME:
					billing_SDK(data_payNum);
					break;
				case STATE_SHARE:
					sharebyType();
					break;
				case STATE_DATA_LEVELUSER:
					data_levelUser_callback();
					break;
				case STATE_DATA_GOLDFORPROPS:
					data_goldforProps_callback();
					break;
				case STATE_DATA_GOLDTOENERGY:
					data_goldToEnergy_callback();
					break;
				case STATE_DATA_UPDIFFICULTY:
					data_upDifficulty_callback();
					break;
				case STATE_DATA_NEXTLEVEL:
					data_nextLevel_callback();
					break;
				case STATE_DATA_GAMERESULT:
					data_gameResult_callback();
					break;
				case STATE_DATA_UNLOCKLEVEL:
					uploadUnlockInfo();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be set before anything else, because every static helper and the billing and
		// telephony setup below use this reference.
		towerActivity = this;

		// set window features
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on and hides the title and status bars during play;
		// requestWindowFeature has to come before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		SIMCardInfo siminfo = new SIMCardInfo(this);
		System.out.println("----------The phone number is:"
				+ siminfo.getNativePhoneNumber() + ":"
				+ siminfo.getProvidersName());

		// create and attach the GLSurfaceView
		mGLView = new WYGLSurfaceView(this);
		setContentView(mGLView);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The base size is the current window size, read before any surface change, so the
		// Director scales against the display size reported at creation.
		Director.getInstance().setScaleMode(1);
		System.out.println("win w:"
				+ getWindowManager().getDefaultDisplay().getWidth() + ",win h:"
				+ getWindowManager().getDefaultDisplay().getHeight());
		Director.getInstance().setBaseSize(
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		Director.getInstance().addLifecycleListener(this);

		// topHandler must exist before any entry point posts updateThread.
		topHandler = new Handler();

		// 现将TelephonyManager包容实例化出来
		TelephonyManager telManager = (TelephonyManager) towerActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		imsi = telManager.getSubscriberId();// 取出SUBCRIBERID
		
		
		
		// Handles UI-side requests sent by the static helpers showFeedBackActivity, showWebUrl,
		// notifyEvent and sendSms, and also the SMS-result message that is passed on to native
		// code.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
				// The "result" and "feetype" bundle keys are read here and passed to native
				// sendSmsCallBack.
				case HANDLER_SEND_SMS_CALLBACK:
					boolean result = bundle.getBoolean("result");
					int feeType = bundle.getInt("feetype");
					TowerDefence.this.sendSmsCallBack(feeType, result);
					break;
				case HANDLER_SHOW_DIALOG:
					TowerDefence.this.showDialog();
					break;

				// The URL arrives in msg.obj, not in the bundle; startActivity throws
				// ActivityNotFoundException when no app handles it.
				case HANDLER_SHOW_URL:
					String url = (String) msg.obj;

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

					break;

				// For this code only the type is logged.
				case HANDLER_SEND_SMS:
					int type = bundle.getInt("type");

					Log.e("HANDLER_SEND_SMS", "type:" + type);

					break;

				case HANDLER_EVENT:
					MobclickAgent.onEvent(TowerDefence.this,
							bundle.getString("event_id"), bundle.getString("label"));
					break;

				default:
					break;
				}
			}
		};

		// The SD-card state goes to native code first, and the ad information is fetched only when
		// external storage is mounted.
		boolean isHasSDcard = existSDcard();
		hasSDcard(isHasSDcard);
		if (isHasSDcard) {
			accessAdInfo();
		}		
		// The saved billing flag is loaded before the BillingManager is created and set up with
		// the telephony operator.
		readIsBilling();

		billingMgr= new BillingManager();
		billingMgr.initTelOperatorType(this);
		
	}

	/**
	 * Reports to native code whether an active network exists; onSurfaceChanged calls it once,
	 * right after nativeStart.
	 */
	public void checkNetworkFailure() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			networkFailure(true);
		} else {
			networkFailure(false);
		}
	}

	/**
	 * Returns the device id followed by ";", for example "123456789012345;", or "null;" when the
	 * id is unavailable.
	 */
	public String getUserId_2() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei + ";";
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a missing package, which leaves isExist
	 * false; GET_UNINSTALLED_PACKAGES also counts packages removed with their data kept.
	 */
	public static void checkApkExist(String id, String packageName) {
		boolean isExist = false;
		try {
			towerActivity.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			isExist = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		apkExistValue(id, isExist);
	}

	public static void accessTopInfo() {
		topState = STATE_TOP_GET;
		topHandler.post(towerActivity.updateThread);
	}

	// 玩家名
	public static void accessTopInfo_name(String name) {
		// sendName is read later by updateThread, so the name must be set before the post.
		topState = STATE_TOP_SETNAME;
		sendName = "";
		sendName = name;
		Log.e("tag", "sendName:" + sendName);
		topHandler.post(towerActivity.updateThread);
	}

	/**
	 * The id is kept in URL_AD_ID and sent to the download-count endpoint without waiting for the
	 * leaderboard refresh.
	 */
	public static void accessAD_ID(String id) {
		topState = STATE_DOWNLOAD_APK;
		URL_AD_ID = id;

		topHandler.post(towerActivity.updateThread);
	}

	private static native void networkFailure(boolean isAvailable);

	/**
	 * Both strings must be decimal integers.
	 */
	public static void accessTopInfo_rank_exp(String rank, String exp) {
		Log.i("tag", "accessTopInfo_rank_exp");
		topState = STATE_TOP_SETRANKEXP;
		sendRank = 0;
		sendExp = 0;
		// A non-numeric string throws NumberFormatException here, after topState has already
		// changed and before anything is posted.
		sendRank = Integer.valueOf(rank);
		sendExp = Integer.valueOf(exp);
		Log.i("tag", "sendExp" + sendExp + "  sendRank" + sendRank);
		topHandler.post(towerActivity.updateThread);
	}
	
	// 从主菜单购买道具
    public static final int STATE_BUYTOOLINMENU = 5;
    public static final int STATE_BUYTOOLBYGAME = 6;
    
    /**充值点*/
    public static final int PAY_1 = 1;
    public static final int PAY_2 = 2;
    public static final int PAY_3 = 3;
    public static final int PAY_4 = 4;
    public static final int PAY_5 = 5;
    
    public static final int PAY_6 = 6;
    public static final int BUY_COIN_2000 = 2;
	public static final int BUY_COIN_8000 = 3;
	public static final int BUY_COIN_20000 = 4;
	public static final int BUY_COIN_50000 = 5;
	public static final int BUY_ITEM_SUIT_3 = 6;
	public static final int BUY_ITEM_SUIT_8 = 7;
	public static BillingManager billingMgr = null;
	// 充值点编号
	static int data_payNum = -1;
	
	/**
	 * payNum becomes data_payNum, which updateThread passes to BillingManager.doBilling.
	 */
	public static void buyToolInMenu(String payNum) {
        topState = STATE_BUYTOOLINMENU;
        
        data_payNum=-1;
        data_payNum = Integer.valueOf(payNum);
        topHandler.post(towerActivity.updateThread);
    }
    
    // 从游戏内购买道具
    public static void buyToolbyGame(String payNum,String level,String difficulty) {
        topState = STATE_BUYTOOLBYGAME;
        
        data_payNum=-1;
        data_levelNum=0;
        data_difficulty=0;
        // Any parse failure leaves topState at STATE_BUYTOOLBYGAME with nothing posted.
        data_payNum = Integer.valueOf(payNum);
        data_levelNum = Integer.valueOf(level);
        data_difficulty = Integer.valueOf(difficulty);
        
        topHandler.post(towerActivity.updateThread);
    }
	/**
	 * The AccessServerData constructor alone starts the work; the object is not kept.
	 */
	public static void accessAdInfo() {
		System.out.println("-------------accessAdInfo-----------------");
		new AccessServerData();
	}
	
	/**
	 * An ActivityNotFoundException from startActivity is logged and not passed to the caller.
	 */
	public static void onCheckedStartActivity() {
		Intent intent=new Intent();
		
		try {
			towerActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("tag", "onCheckedStartActivity: no activity for " + intent);
		}
	}

	public static void downLoadImage(String url, String name) {
		new DownLoadFile(url, name);
	}

	/**
	 * Opens the system installer for the file as an Android package archive.
	 */
	public static void installApk(String filename) {
		System.out.println("----------------installApk----------------"
				+ filename);

		File file = new File(filename);

		Intent intent = new Intent();
		// NEW_TASK is set because the intent may be started from a static context by way of the
		// shared Activity reference.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		towerActivity.startActivity(intent);
	}

	public static void openWeb(String downloadUrl, String ad_id) {
		new AppFileDownUtils(towerActivity, downloadUrl, ad_id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 类型
	public static final int STATE_DATA_LEVELUSER = 10;
	// 关卡号
	static int data_levelNum = -1;
	// 难度
	static int data_difficulty = -1;

	// 类型
	public static final int STATE_DATA_GOLDFORPROPS = 12;
	// 道具ID
	static int data_propsNum = -1;

	// 类型
	public static final int STATE_DATA_GOLDTOENERGY = 13;

	// 类型
	public static final int STATE_DATA_UPDIFFICULTY = 16;

	// 类型
	public static final int STATE_DATA_NEXTLEVEL = 17;
	
	// 类型
	public static final int STATE_DATA_GAMERESULT = 18;
	// 游戏结果
	// 0、挑战失败，1、挑战成功
	static int data_isSuccess = -1;	
	
	// 类型
	public static final int STATE_DATA_UNLOCKLEVEL = 19;
	static int data_unlockLevelNum=-1;
	/**
	 * Records the level number for uploadUnlockInfo, which sends it as the label "unlock" +
	 * number.
	 */
	public static void data_levelUnlock(String unlockLevelNum) {
        topState = STATE_DATA_UNLOCKLEVEL;
        data_unlockLevelNum=0;
        
        data_unlockLevelNum = Integer.valueOf(unlockLevelNum);
        
        topHandler.post(towerActivity.updateThread);
    }
	// 数据上传: 用户进入关卡，level与difficult
	public static void data_levelUser(String levelNum, String difficulty) {
		// Each data_* entry point works the same way: it sets a state, parses its arguments into
		// the shared fields and posts updateThread; the matching callback then reads those fields
		// on the handler thread.
		topState = STATE_DATA_LEVELUSER;
		data_levelNum = 0;
		data_difficulty = 0;

		data_levelNum = Integer.valueOf(levelNum);
		data_difficulty = Integer.valueOf(difficulty);

		topHandler.post(towerActivity.updateThread);

	}

	public static final int ACTIVE_GAME = 1;
	
	/**
	 * Zero-pads levels under 10, so level 7 at difficulty 1 gives the label "level07normal"; a
	 * difficulty outside 0 to 2 leaves the label empty but still sends the event.
	 */
	public void data_levelUser_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String str = "";

		switch (data_difficulty) {
		case 0:
			str = "level" + strLevel + "easy";
			break;
		case 1:
			str = "level" + strLevel + "normal";
			break;
		case 2:
			str = "level" + strLevel + "hard";
			break;
		default:
			break;
		}

		MobclickAgent.onEvent(this, "2leveluser", str);
	}

	/**
	 * Maps the billing point to a label, for example data_payNum 3 gives "1600gold"; numbers
	 * outside 1 to 7 send the "2allpay" event with an empty label.
	 */
	public void data_allpay_callback() {
		String str = ""; 
		switch (data_payNum) {
		case 1:
			str = "200gold";
			break;
		case 2:
			str = "800gold";
			break;
		case 3:
			str = "1600gold";
			break;
		case 4:
			str = "3000gold";
			break;
		case 5:
			str = "6000gold";
			break;
		case 6:
			str = "exchange";
			break;
		case 7:
			str = "payunlock";
			break;
		default:
			break;
		}

		MobclickAgent.onEvent(this, "2allpay", str);
	}

	// 数据上传: 用户使用游戏币购买道具, level obstacle difficult
	public static void data_goldforProps(String levelNum, String difficulty,
			String propsNum) {
		// propsNum picks the event id in data_goldforProps_callback, following the JAVA_*
		// numbering listed below.
		topState = STATE_DATA_GOLDFORPROPS;
		data_levelNum = 0;
		data_difficulty = 0;
		data_propsNum = 0;

		data_levelNum = Integer.valueOf(levelNum);
		data_difficulty = Integer.valueOf(difficulty);
		data_propsNum = Integer.valueOf(propsNum);

		topHandler.post(towerActivity.updateThread);
	}

	// JAVA_HOLE = 0,
	// JAVA_MISSILE = 1,
	// JAVA_HP = 2,
	// JAVA_SLOW = 3,
	// JAVA_MINE = 4;
	public void data_goldforProps_callback() {
		// Builds "level" + padded level + difficulty word, then picks the event id from
		// data_propsNum; level 12, difficulty 2, prop 1 gives "2goldformissile" with the label
		// "level12hard", and props outside 0 to 4 send nothing.
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		// An unknown difficulty leaves strDif empty, so level 3 with difficulty 5 gives the label
		// "level03".
		switch (data_propsNum) {
		case 0:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2goldforhole", str);
			break;
		case 1:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2goldformissile", str);

			break;
		case 2:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2goldforhp", str);
			break;
		case 3:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2goldforslow", str);
			break;
		case 4:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2goldformine", str);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses data_payNum 1 to 5 to choose among the "2game…gold" event ids, with the same level and
	 * difficulty label; other numbers send nothing.
	 */
	public void data_gameGold_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		switch (data_payNum) {
		case 1:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2game200gold", str);
			break;
		case 2:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2game800gold", str);

			break;
		case 3:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2game1600gold", str);
			break;
		case 4:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2game3000gold", str);
			break;
		case 5:
			str = "level" + strLevel + strDif;
			MobclickAgent.onEvent(this, "2game6000gold", str);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends "2gameexchange" with the label built from the current data_levelNum and
	 * data_difficulty.
	 */
	public void data_gameExchange_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		str = "level" + strLevel + strDif;
		MobclickAgent.onEvent(this, "2gameexchange", str);
	}

	// 数据上传: 将游戏币兑换兵源, level obstacle difficult
	public static void data_goldToEnergy(String levelNum, String difficulty) {
		// Same parse-and-post pattern; the label is built in data_goldToEnergy_callback.
		topState = STATE_DATA_GOLDTOENERGY;
		data_levelNum = 0;
		data_difficulty = 0;

		data_levelNum = Integer.valueOf(levelNum);
		data_difficulty = Integer.valueOf(difficulty);

		topHandler.post(towerActivity.updateThread);
	}

	/**
	 * Label example: level 10, difficulty 0 gives "level10easy" for the "2goldtoenergy" event.
	 */
	public void data_goldToEnergy_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		str = "level" + strLevel + strDif;
		MobclickAgent.onEvent(this, "2goldtoenergy", str);
	}

	// 数据上传: 提升难度, level obstacle difficult
	public static void data_upDifficulty(String levelNum, String difficulty) {
		// Same parse-and-post pattern, reported under "2updifficulty".
		topState = STATE_DATA_UPDIFFICULTY;
		data_levelNum = 0;
		data_difficulty = 0;

		data_levelNum = Integer.valueOf(levelNum);
		data_difficulty = Integer.valueOf(difficulty);

		topHandler.post(towerActivity.updateThread);
	}

	/**
	 * The difficulty word comes from data_difficulty as set by the caller.
	 */
	public void data_upDifficulty_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		str = "level" + strLevel + strDif;
		MobclickAgent.onEvent(this, "2updifficulty", str);
	}

	// 数据上传: 进入下一关, level obstacle difficult
	public static void data_nextLevel(String levelNum, String difficulty) {
		// Same parse-and-post pattern, reported under "2nextlevel".
		topState = STATE_DATA_NEXTLEVEL;
		data_levelNum = 0;
		data_difficulty = 0;

		data_levelNum = Integer.valueOf(levelNum);
		data_difficulty = Integer.valueOf(difficulty);

		topHandler.post(towerActivity.updateThread);
	}

	/**
	 * The label format matches the other callbacks, for example "level05hard".
	 */
	public void data_nextLevel_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		str = "level" + strLevel + strDif;
		MobclickAgent.onEvent(this, "2nextlevel", str);
	}
	
	
	/**
	 * isSuccess is expected as "0" for a lost challenge or "1" for a won one, as the field comment
	 * describes.
	 */
	public static void data_gameResult(String levelNum, String difficulty,String isSuccess) {
		topState = STATE_DATA_GAMERESULT;
		data_levelNum = 0;
		data_difficulty = 0;
		data_isSuccess = 0;
		data_levelNum = Integer.valueOf(levelNum);
		data_difficulty = Integer.valueOf(difficulty);
		data_isSuccess = Integer.valueOf(isSuccess);
		topHandler.post(towerActivity.updateThread);
	}

	/**
	 * The event id depends on data_isSuccess, set by data_gameResult.
	 */
	public void data_gameResult_callback() {
		String strLevel = "";
		if (data_levelNum >= 10) {
			strLevel = "" + data_levelNum;
		} else {
			strLevel = "0" + data_levelNum;
		}

		String strDif = "";
		String str = "";
		switch (data_difficulty) {
		case 0:
			strDif = "easy";
			break;
		case 1:
			strDif = "normal";
			break;
		case 2:
			strDif = "hard";
			break;
		default:
			break;
		}

		str = "level" + strLevel + strDif;
		// 1 sends "2win" and 0 sends "2lost"; any other value sends no event.
		if(data_isSuccess==1)
		MobclickAgent.onEvent(this, "2win", str);
		else if(data_isSuccess==0)
		MobclickAgent.onEvent(this, "2lost", str);
	}
	
	
	/**
	 * Level 4 gives the label "unlock4".
	 */
	public void uploadUnlockInfo() {
		String unlockStr="unlock"+data_unlockLevelNum;
		MobclickAgent.onEvent(this, "2unlocklevel", unlockStr);
	}
	
	
	
	

	/**
	 * Reads the whole response body as one string with the line breaks removed and passes it to
	 * afterGetTopData, which forwards non-empty data to native code.
	 */
	public void sendGetTopRequest(String path) {
		Log.i("tag", "sendGetRequest!");
		
		// topHandler is only null before onCreate, and then no request is made.
		if (topHandler != null) {
			Log.i("tag", "sendGetReques -------- 0");
			try {
				Log.i("tag", "sendGetReques -------- 0");
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				Log.i("tag", "sendGetReques -------- 1");
				conn.setRequestMethod("GET");
				// The connect timeout is 20 s here and 40 s in the set and ad requests; no read
				// timeout is set.
				conn.setConnectTimeout(20000);
				Log.i("tag", "sendGetReques -------- 2");
				int respCode = conn.getResponseCode();
				Log.i("tag", "respCode=" + respCode);
				// Any status other than 200 counts as failure with empty data, so native code is
				// not called.
				if (respCode == 200) {
					InputStream ins = conn.getInputStream();
					InputStreamReader insr = new InputStreamReader(ins);
					BufferedReader reader = new BufferedReader(insr);
					StringBuilder strBuid = new StringBuilder();
					String line = null;
					while (true) {
						line = reader.readLine();
						if (line == null) {
							break;
						}
						strBuid.append(line);
					}
					reader.close();
					Log.e("tag",
									"---------------------------------------------------------------");
					Log.i("tag", strBuid.toString());

					Log.e("tag",
									"===============================================================");
					// An empty body is also failure with empty data.
					if (strBuid == null || strBuid.toString().equals("")
							|| strBuid.toString().length() == 0) {
						Log.e("tag", "no data");
						afterGetTopData(false, "");
					} else {
						Log.e("tag", "have data");
						afterGetTopData(true, strBuid.toString());
					}
				} else {
					Log.e("tag", "respCode error");
					afterGetTopData(false, "");

				}
			} catch (SocketTimeoutException e) {
				// Timeouts and refused connections report (false, "ConnectException"), which does
				// reach native code; malformed URL and protocol errors only print and leave
				// topState unchanged.
				Log.e("tag", "have SocketTimeoutException");
				afterGetTopData(false, "ConnectException");
			} catch (MalformedURLException e) {
				Log.e("tag", "have exception");
				e.printStackTrace();
			} catch (ProtocolException e) {
				Log.e("tag", "have exception1");
				e.printStackTrace();
			} catch (ConnectException e) {
				Log.e("tag", "have ConnectException");
				afterGetTopData(false, "ConnectException");
			} catch (IOException e) {
				Log.e("tag", "have exception2");
				e.printStackTrace();
				afterGetTopData(false, "ConnectException");
			}
		}
	}

	/**
	 * Sends a leaderboard write or a download count and ignores the body; when isGet is true and
	 * the status is 200, it immediately reads the leaderboard so native code gets the updated
	 * table.
	 */
	public void sendSetTopRequest(String path,boolean isGet) {
		Log.i("tag", "sendGetRequest!");
		if (topHandler != null) {
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(40000);

				int respCode = conn.getResponseCode();
				// The connection is closed once the status code is read, because no body is
				// needed.
				conn.disconnect();
				Log.i("tag", "set respCode=" + respCode);
				// A status other than 200 produces no callback, so topState stays at the request's
				// state.
				if (respCode == 200) {
				if(isGet){
					String str = URL_0 + URL_1_GAMEID + ChannelId + URL_2_IMSI
							+ imsi + URL_3_GET;
					sendGetTopRequest(str);
				    }
				}
			} catch (SocketTimeoutException e) {
				Log.e("tag", "have SocketTimeoutException");
				afterGetTopData(false, "ConnectException");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				Log.e("tag", "have ConnectException");

				afterGetTopData(false, "ConnectException");
			} catch (IOException e) {
				e.printStackTrace();
				afterGetTopData(false, "ConnectException");
			}
		}

	}

	/**
	 * Fetches the ad list into one string and passes it to afterGetAdData.
	 */
	public void sendGetAdRequest(String path) {
		Log.i("tag", "sendGetAdRequest!");
		if (topHandler != null) {
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(40000);

				int respCode = conn.getResponseCode();
				Log.i("tag", "ad respCode=" + respCode);
				if (respCode == 200) {

					InputStream ins = conn.getInputStream();
					InputStreamReader insr = new InputStreamReader(ins);
					BufferedReader reader = new BufferedReader(insr);
					StringBuilder strBuid = new StringBuilder();
					String line = null;
					while (true) {
						line = reader.readLine();
						if (line == null) {
							break;
						}
						strBuid.append(line);
					}
					reader.close();
					Log.e("tag",
									"----------------------------ad-----------------------------------");
					Log.i("tag", strBuid.toString());

					Log.e("tag",
									"============================ad===================================");
					if (strBuid == null || strBuid.toString().equals("")
							|| strBuid.toString().length() == 0) {
						Log.e("tag", "ad no data");
						afterGetAdData(false, "");
					} else {
						Log.e("tag", "ad have data");
						afterGetAdData(true, strBuid.toString());
					}

				} else {
					Log.e("tag", "respCode error");
					afterGetAdData(false, "");
				}
			} catch (SocketTimeoutException e) {
				Log.e("tag", "have SocketTimeoutException");
				// On timeout the same runnable is posted again after 3000 ms; topState is still
				// STATE_AD unless another entry point changed it, so the ad request is retried.
				topHandler.postDelayed(updateThread, 3000);
			} catch (MalformedURLException e) {
				Log.e("tag", "have exception");
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Native receiver for leaderboard results; afterGetTopData calls it only when the data string
	 * is non-empty.
	 */
	private static native void TopTransmit(boolean isSuccess, String data);

	public static native void AdTransmit(String data);

	public static native void apkExistValue(String id, boolean apkExistValue);

	public static native void downloadProgress(String id, String progress);

	public static native void downloadComplete(String id);

	public static native void buyToolSuccess(String type);

	/**
	 * billingMgr is created at the end of onCreate, so purchases must not be dispatched earlier.
	 */
	public void billing_SDK(int type) {
		billingMgr.doBilling(type);
	}
	
	/**
	 * Sends an empty HANDLER_SHOW_DIALOG message so showDialog runs on the main thread.
	 */
	public static void showFeedBackActivity() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	/**
	 * Passes the URL in msg.obj; the handler opens it with an ACTION_VIEW intent.
	 */
	public static void showWebUrl(String url) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_URL;
		msg.obj = url;
		handler.sendMessage(msg);

	}

	/**
	 * The event id and label travel in a Bundle and are sent to MobclickAgent on the main thread.
	 */
	public static void notifyEvent(String event_id, String label) {
		Message msg = new Message();
		msg.what = HANDLER_EVENT;

		Bundle b = new Bundle();
		b.putString("event_id", event_id);
		b.putString("label", label);
		msg.setData(b);

		handler.sendMessage(msg);

	}
	
	/**
	 * The type must parse as an integer; a NumberFormatException is thrown in the caller before
	 * any message is sent.
	 */
	public static void sendSms(String type) {
		Message message = new Message();

		message.what = HANDLER_SEND_SMS;
		Log.e("sms", "type:" + type);

		Bundle b = new Bundle();

		b.putInt("type", Integer.valueOf(type));
		message.setData(b);
		handler.sendMessage(message);
	}

	private void showDialog() {

	}

	/**
	 * Pauses the Director before the native side, then tells analytics that the screen is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		Director.getInstance().pause();
		nativePause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Resumes the Director and analytics; there is no native resume counterpart to nativePause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Director.getInstance().resume();
		MobclickAgent.onResume(this);

	}

	/**
	 * The Director is ended before super.onDestroy, and the process is then killed.
	 */
	@Override
	public void onDestroy() {
		Log.i("tag", "onDestroy!!!!!");
		Director.getInstance().end();
		super.onDestroy();
		// Killing the process drops all static fields and native state, so a later launch starts
		// from a clean onCreate.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDirectorEnded() {
	}

	@Override
	public void onDirectorPaused() {
	}

	@Override
	public void onDirectorResumed() {
	}

	@Override
	public void onDirectorScreenCaptured(String path) {
	}

	private native void nativeStart();

	private native void nativePause();

	private native void sendSmsCallBack(int feeType, boolean result);

	/**
	 * Starts the native game only once the surface matches the requested orientation.
	 */
	@Override
	public void onSurfaceChanged(int w, int h) {
		boolean isLandscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// start the native side only once the surface matches the requested orientation
		if (!mStarted) {
			// && binds tighter than ||; in landscape 1280x720 starts the game, while a passing
			// 720x1280 portrait surface waits for a later call; mStarted makes it run once.
			if (isLandscape && w >= h || !isLandscape && h >= w) {

				mStarted = true;
				nativeStart();
				checkNetworkFailure();

			}
		}
	}

	@Override
	public void onSurfaceCreated() {
	}

	@Override
	public void onSurfaceDestroyed() {
	}

	/**
	 * Final step of every leaderboard request: it forwards non-empty data to native code, then
	 * marks the state idle and drops any pending reposts of updateThread.
	 */
	public static void afterGetTopData(boolean isSuccess, String data) {
		Log.i("tag", "afterGetTopData");

		// Empty data, from a non-200 status or an empty body, is not forwarded; timeouts pass
		// "ConnectException" with isSuccess false.
		if (!data.equals("")) {
			TopTransmit(isSuccess, data);
		}

		// The state is reset before pending runnables are removed, so an accidental extra run of
		// updateThread would match no case and do nothing.
		topState = -1;
		topHandler.removeCallbacks(towerActivity.updateThread);
	}

	/**
	 * Ends an ad request the same way, setting the idle state and dropping pending posts, which
	 * also stops the timeout retry loop.
	 */
	public static void afterGetAdData(boolean isSuccess, String data) {
		Log.i("tag", "afterGetAdData");
		System.out.println("====================dfsa========" + data);

		if (!data.equals("")) {
		}

		topState = -1;
		topHandler.removeCallbacks(towerActivity.updateThread);

	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; read-only or missing storage gives
	 * false.
	 */
	public boolean existSDcard() {

		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			Log.i("tag", "hasSD");
			return true;
		} else {
			Log.i("tag", "noSD");
			return false;
		}

	}

	public static native void hasSDcard(boolean isExist);

	/**
	 * Reads the stored flag only while the in-memory flag is false, because true is never cleared.
	 */
	public void readIsBilling() {
		Log.i("tag", "readIsBilling isBilling = " + isBilling);
		if (isBilling) {
			return;
		}

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences userInfo = getSharedPreferences("billing", 0);
		isBilling = userInfo.getBoolean("IsBilling", false);

		Log.i("tag", "setIsBilling isBilling = " + isBilling);
	}

	/**
	 * Turns the flag on and saves it; when it is already true, nothing is written.
	 */
	public void setIsBilling() {
		Log.i("tag", "setIsBilling isBilling = " + isBilling);
		if (isBilling) {
			return;
		} else {
			isBilling = true;
		}
		SharedPreferences mySharedPreferences = getSharedPreferences("billing",
				0);

		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("IsBilling", isBilling);
		// commit writes synchronously on the calling thread.
		editor.commit();

	}

	/**
	 * Set by share and read when the STATE_SHARE branch runs.
	 */
	public static int shareType;

	/**
	 * Same parse-and-post pattern; a non-numeric type throws before the post, after topState has
	 * already changed.
	 */
	public static void share(String type) {
		Log.i("tag", "share type = " + type);
		topState = STATE_SHARE;
		shareType = 0;
		shareType = Integer.valueOf(type);

		topHandler.post(towerActivity.updateThread);

	}

	public static native void shareSuccess(String type);

	public static final int STATE_SHARE = 9;

	private void sharebyType() {

	}
}
