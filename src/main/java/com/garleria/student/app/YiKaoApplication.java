/*
 * Sets up the app's shared services once per process and then serves them, along with stored user
 * settings, through static accessors. At start it creates the storage directories and sets up the
 * image loader, request queue, local database, chat SDK helper, network receiver and WeChat API.
 * Most of the class is a thin layer over one SharedPreferences file, "user_info": static put/get
 * pairs write through a single shared Editor and commit each change. Many keys are joined with the
 * current user id from getUserId_2 so that each account keeps its own values. A second group of
 * static int counters holds unread-message tallies in memory only, so they start at zero in every
 * new process. Every static accessor relies on onCreate having already set globalContext,
 * sharedPreferences and editor.
 */
package com.garleria.student.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.toolbox.Volley;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.Lesson;
import com.garleria.student.easemob.MyHXSDKHelper;
import com.garleria.student.receiver.NetStateReceiver;
import com.garleria.student.support.utils.PrefConstants;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.setting.newmsg.NewMsgController;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements Handler.Callback so that the delayed message posted by startReadSec is handled by
 * handleMessage on this same object, with access to its fields such as mCurrentContext.
 */
public class YiKaoApplication extends Application implements Handler.Callback {
	private static final String WIFI_STATE = "wifi_state";
	private static final String AD_IMAGE_SCALED = "ad_image_scaled";
	private static final String AD_IMAGE_URL = "ad_image_url";
	private static final String AD_SKIP_URL = "ad_skip_url";
	private static final String FINISH_DOWNLOAD_AD = "finish_download_ad";
	private static final String GRADE = "grade";
	private static final String PROVINCE_ID = "province_id";
	private static final String LOGIN_FROM = "login_from";
	private static final String CITY = "city";
	private static final String PROVINCE = "province";
	private static final String TAG = "YiKaoApplication";
	private static final String AVATAR_ID = "avatar_id";
	private static final String ORIGIN_ZONE = "origin_zone";
	private static final String AVATAR_URL = "avatar_url";
	private static final String BIND_NUMBER = "bind_number";
	private static final String BIND_MAJOR_FIRST_NAME = "bind_major_first_name";
	private static final String BIND_MAJOR_SECOND_NAME = "bind_major_second_name";
	private static final String BIND_MAJOR_FIRST = "bind_major_first";
	private static final String BIND_MAJOR_EID = "bind_major_eid";
	private static final String BIND_ACCOUNT = "bind_account";
	private static final String BIND_PAY_USER_NAME = "bind_pay_user_name";
	private static final String EID = "eid";
	/**
	 * APP_ID is passed to registerApp on the WeChat API object built in onCreate; MCH_ID and
	 * API_KEY are public constants that this class itself does not read.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	public static final String API_KEY = "YOUR_WECHAT_API_KEY";
	private static final String IS_ORG = "is_org";
	// login types
	public static final int WEIBO_LOGIN = 2;
	/**
	 * Codes stored by putLoginFrom under a per-user key; getLoginFrom returns -1 when nothing is
	 * stored, which matches none of these four codes.
	 */
	public static final int QQ_LOGIN = 1;
	public static final int WEIXIN_LOGIN = 3;
	public static final int PHONE_LOGIN = 4;
	public static final String GLOBAL_IMAGE_NAME = "camera.jpg";
	public static final String GLOBAL_CROPPED_NAME = "cropped.jpg";
	public static final String GLOBAL_VOICE_NAME = "GlobalVoice.amr";
	/**
	 * Public and not final, so other code can reassign it; onCreate creates whatever directory it
	 * names at that moment. These external paths are all computed once, when the class loads, from
	 * the external storage root.
	 */
	public static String SDPATH = (Environment.getExternalStorageDirectory()
			.getPath() + "/yikaojiuguo/formats/");
	public static final String GLOBAL_IMAGE_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/yikaojiuguo/photo/";
	public static final String GLOBAL_VOICE_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/yikaojiuguo/voice/";
	public static final String GLOBAL_CACHE_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/yikaojiuguo/cache/";
	/**
	 * Differs from the other roots only in letter case, so on case-sensitive storage it is a
	 * separate folder; onCreate creates it as the album directory.
	 */
	private static final String GLOBAL_ALBUM_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/YiKaoJiuGuo/";
	/**
	 * File paths built by joining a directory and a file name, e.g. GLOBAL_IMAGE_DIR followed by
	 * camera.jpg; the directories themselves exist only once onCreate has run.
	 */
	public static final String GLOBAL_IMAGE_PATH = GLOBAL_IMAGE_DIR
			+ GLOBAL_IMAGE_NAME;
	public static final String GLOBAL_CROPPED_PATH = GLOBAL_IMAGE_DIR
			+ GLOBAL_CROPPED_NAME;
	public static final String GLOBAL_VOICE_PATH = GLOBAL_VOICE_DIR
			+ GLOBAL_VOICE_NAME;
	// SharedPreferences_key
	private static final String USER_INFO = "user_info";
	/**
	 * Keys used without a user id hold one value per device, shared by every account that logs in
	 * on it; the methods below add getUserId_2 to a key where a value must stay per account.
	 */
	private static final String STUDENT_ID = "studentid";
	private static final String OID = "oid";
	private static final String SECRETKEY = "secretkey";
	private static final String PHONE = "phone";
	private static final String USER_NAME = "user_name";
	private static final String USER_PASSWORD = "user_password";
	private static final String USER_STATUS = "user_status";
	private static final String USER_VERIFY = "user_verify";
	private static final String MAJOR_NAME = "major_name";
	private static final String MAJOR_ID = "major_id";
	private static final String ASK_MAJOR_NAME = "ask_major_name";
	private static final String ASK_MAJOR_ID = "ask_major_id";
	private static final String SECOND_MAJOR_NAME = "second_major_name";
	private static final String SECOND_ID = "second_id";
	private static final String VERSION_NAME = "version_name";

	/**
	 * Flags read through the isFirst methods default to true, so each one reads as first-time
	 * until the matching have/put method writes false. All except FIRST_TEACHER_USE are joined
	 * with the user id; FIRST_START is only ever written in this class.
	 */
	private static final String FIRST_LOOK = "first_look";
	private static final String IS_FIRST_SEND_NOTIFY = "is_first_send_notify";
	private static final String IS_FIRST_RECORD = "is_first_record";
	private static final String FIRST_SEE_WORK = "first_see_work";
	private static final String IS_FIRST_BUY = "is_first_buy";
	private static final String LAST_WATCH_TIME = "last_watch_time";
	private static final String FIRST_START = "first_start";
	private static final String FIRST_TEACHER_USE = "FIRST_TEACHER_USE";
	private static final String HAVE_SEEN_ASK_LIST = "have_seen_ask_list";

	/**
	 * Shared filter conditions. initConditionsList appends ten empty entries per call, and
	 * clearConditionsList overwrites entries by index, so the list must hold at least as many
	 * entries as the string array that method reads.
	 */
	private static List<Conditions> list = new ArrayList<Conditions>();

	/**
	 * Static singletons assigned in onCreate; each is null before then, so no static accessor that
	 * uses them may run before the Application has been created.
	 */
	private static RequestQueue queue = null;
	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor;
	private static YiKaoApplication globalContext = null;

	/**
	 * Database handle opened in onCreate on cache.db in GLOBAL_CACHE_DIR and returned by
	 * getDbUtils.
	 */
	private DbUtils dbUtils;

	/**
	 * Last non-empty id passed to setJPushAlias; getRegistrationId reads the persisted copy
	 * through PrefHelper, not this field.
	 */
	private static String registrationId;

	public static UMSocialService mController;
	public static FragmentManager fragmentManager;

	public static int SDK_VERSION = Build.VERSION.SDK_INT;
	private static ImageLoader imageLoader;

	public static FeedbackAgent feedbackAgent = null;
	public static boolean isFirstStart = false;
	/**
	 * Created when the class loads; its onInit runs in onCreate and logout delegates to it, so
	 * both use the same helper instance.
	 */
	private static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();
	/**
	 * Shared list of download handlers that any caller may add to or read from; it is a plain
	 * ArrayList.
	 */
	public static List<HttpHandler> downLoadList = new ArrayList<HttpHandler>();

	/**
	 * 代表新的提问
	 */
	private static int groupNotificationMsgCount = 0;
	/**
	 * 消息总数
	 */
	private static int unreadMsgCount = 0;
	/**
	 * 老师抢问我
	 */
	private static int studentAnswerToMeCount = 0;
	/**
	 * 老师评论我
	 */
	private static int studentCommentToMeCount = 0;
	/**
	 * 老师赞了我
	 */
	private static int studentZanToMeCount = 0;
	/**
	 * 跟随抢问数
	 */
	private static int studentCenterMsgCount = 0;
	/**
	 * 学生咨询老师
	 */
	private static int teacherAltToMeCount = 0;
	/**
	 * 学生追问老师
	 */
	private static int teacherZhuiWenToMeCount = 0;
	/**
	 * 抢问学生
	 */
	private static int recentlyApplyCount = 0;
	/**
	 * 当前Context
	 */
	private Context mCurrentContext = null;

	/**
	 * Returns whatever context callers last set, or null. handleMessage uses it to open the
	 * feedback screen and skips that choice when it is null.
	 */
	public Context getCurrentContext() {
		return mCurrentContext;
	}

	public void setCurrentContext(Context mCurrentActivity) {
		this.mCurrentContext = mCurrentActivity;
	}

	public static final int APPLICATION_UNIQUE_CODE = 85616549;

	public long getRecentlyMsgTimeStamp() {
		return recentMsgTimeStamp;
	}

	public String getRecentlyMsg() {
		return recently;
	}

	/**
	 * Stores the message and stamps it with the wall-clock time in milliseconds, so
	 * getRecentlyMsgTimeStamp reports when the text was last set here, not when it was produced.
	 */
	public void setRecentlyMsg(String msg) {
		recentMsgTimeStamp = System.currentTimeMillis();
		recently = msg;
	}

	private long recentMsgTimeStamp;

	private String recently;
	// 缓存文件夹
	public static final String GLOBAL_SPOC_CACHE = "/data/data/com.garleria.student/spoc/";
	/**
	 * Fixed paths inside the app's private data directory, created at start; unlike the paths
	 * above, they do not depend on external storage being present.
	 */
	public static final String GLOBAL_SPLASH_IMAGE_DIR = "/data/data/com.garleria.student/ad/";
	public static final String GLOBAL_SPLASH_IMAGE_NAME = "ad.png";
	/**
	 * Handles to the external directories created in onCreate; they are only assigned there.
	 */
	private File BASEDIR_FILE = null;
	private File BASEVOICEDIR_FILE = null;
	private File BASECACHEDIR_FILE = null;
	private File BASEABLUMDIR_FILE = null;
	private File BASEMOREIMAGE_FILE = null;

	public void onCreate() {
		super.onCreate();
		// Assigned first because later steps reach the instance through getInstance, e.g. the
		// process-name check and any PrefHelper call made during start-up.
		globalContext = this;

		// The instance is not kept; only what its constructor does has any effect.
		new YiKaoExceptionHandler();

		File spoc = new File(GLOBAL_SPOC_CACHE);
		if (!spoc.exists()) {
			spoc.mkdirs();
		}

		File ad = new File(GLOBAL_SPLASH_IMAGE_DIR);
		if (!ad.exists()) {
			ad.mkdirs();
		}

		// Takes the library's singleton; it stays unusable until initImageLoader configures it
		// further down.
		imageLoader = ImageLoader.getInstance();
		queue = Volley.newRequestQueue(globalContext);
		// Every preference getter and setter in this class goes through this one file and this one
		// Editor; each setter commits, so its write reaches storage before it returns.
		sharedPreferences = globalContext.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// mkdirs runs only for directories that are missing, and its boolean result is ignored
		// here.
		BASEABLUMDIR_FILE = new File(GLOBAL_ALBUM_DIR);
		if (!BASEABLUMDIR_FILE.exists()) {
			BASEABLUMDIR_FILE.mkdirs();
		}
		BASEDIR_FILE = new File(GLOBAL_IMAGE_DIR);
		if (!BASEDIR_FILE.exists()) {
			BASEDIR_FILE.mkdirs();
		}
		BASEMOREIMAGE_FILE = new File(SDPATH);
		if (!BASEMOREIMAGE_FILE.exists()) {
			BASEMOREIMAGE_FILE.mkdirs();
		}
		BASEVOICEDIR_FILE = new File(GLOBAL_VOICE_DIR);
		if (!BASEVOICEDIR_FILE.exists()) {
			BASEVOICEDIR_FILE.mkdirs();
		}
		BASECACHEDIR_FILE = new File(GLOBAL_CACHE_DIR);
		if (!BASECACHEDIR_FILE.exists()) {
			BASECACHEDIR_FILE.mkdirs();
		}
		// initImageLoader needs globalContext and the imageLoader field, both set above.
		initImageLoader();
		// Seeds the conditions list with ten empty entries, which clearConditionsList later
		// overwrites by index.
		initConditionsList();
		if (Util.isLogin()) {
		}
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.setDebugMode(true);
		// onInit reports whether the chat SDK helper started; a true result only triggers a debug
		// log.
		if (hxSDKHelper.onInit(this)) {
			LogUtils.showDebugLog("\u73af\u4fe1\u521d\u59cb\u5316\u6210\u529f");
		}
		// Opens or creates cache.db in GLOBAL_CACHE_DIR. If the first call throws, it is made once
		// more with the same arguments, and an exception from that second call propagates out of
		// onCreate.
		try {
			dbUtils = DbUtils.create(globalContext, GLOBAL_CACHE_DIR,
					"cache.db");
		} catch (Exception e) {
			dbUtils = DbUtils.create(globalContext, GLOBAL_CACHE_DIR,
					"cache.db");
		}
		// Seeds networkEnable from the current connectivity before the receiver registered below
		// starts tracking changes.
		initNetworkState();
		// Application.onCreate runs in every process of the app, so comparing the process name
		// with the package name limits the connectivity receiver to the main process. A null name
		// skips registration.
		String processName = Util.getProcessName(android.os.Process.myPid());
		if (processName != null) {
			boolean defaultProcess = processName.equals(getInstance().getPackageName());
			if (defaultProcess) {
				// 注册接收网络状态改变Receiver
				NetStateReceiver netWorkStateReceiver = new NetStateReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(netWorkStateReceiver, intentFilter);
			}
		}
		//注册微信
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// The API object is created with a null app id and then registered with APP_ID; getWXAPI
		// returns this same object to later callers.
		msgApi.registerApp(APP_ID);
		// 初始化新消息管理器
		NewMsgController.getInstance();
	}

	public SharedPreferences getSharePreferences() {
		return sharedPreferences;
	}

	private static IWXAPI msgApi;
	public static IWXAPI getWXAPI(){
		return msgApi;
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	/**
	 * 直播页面
	 */
	private static Lesson mLesson;

	/**
	 * Holds a single lesson in a static field for other screens to read; it is lost when the
	 * process ends.
	 */
	public static void setLesson(Lesson lesson) {
		mLesson = lesson;
	}

	public static Lesson getLesson() {
		return mLesson;
	}

	/**
	 * Persisted through PrefHelper rather than the user_info editor; getMidRandomNum returns 0
	 * while nothing is stored.
	 */
	public static void setMidRandomNum(int ramdomNum) {
		PrefHelper.putInt(getInstance(), PrefConstants.KEY_RANDOM_ID, ramdomNum);
	}

	public static int getMidRandomNum() {
		return PrefHelper.getInt(getInstance(), PrefConstants.KEY_RANDOM_ID, 0);
	}

	/**
	 * Returns an empty string until setJPushAlias has persisted a non-empty id.
	 */
	public static String getRegistrationId() {
		return PrefHelper.getString(getInstance(), PrefConstants.KEY_REGISTRATION_ID, "");
	}

	public static void getLocation() {
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * Logs both values, then caches and persists regId only when it is non-empty. For a non-empty
	 * mid it builds a tag set of the major category, major name, role and platform, e.g. {"669",
	 * stored major name, "student", "android"} for a student with the default major id.
	 */
	public static void setJPushAlias(String regId, String mid) {

		LogUtils.showInfoLog(TAG, "registrationid"+ " = " + regId);
		LogUtils.showInfoLog(TAG, "mid"+ " = " + mid);
		if (!TextUtils.isEmpty(regId)) {
			registrationId = regId;
			PrefHelper.putString(getInstance().getApplicationContext(),
					PrefConstants.KEY_REGISTRATION_ID, regId);
		}
		if (!TextUtils.isEmpty(mid)) {
			Set<String> tagsSet = new HashSet<String>();
			tagsSet.add(YiKaoApplication.getMajorCategory() + "");
			tagsSet.add(YiKaoApplication.getMajorName() + "");
			if (isTeacher()) {
				tagsSet.add("teacher");
			} else {
				tagsSet.add("student");
			}
			tagsSet.add("android");
		}
	}

	/**
	 * Appends rather than resets, so each call adds ten more entries; onCreate calls it once,
	 * which leaves ten.
	 */
	public static void initConditionsList() {
		for (int i = 0; i < 10; i++) {
			Conditions conditions = new Conditions();
			list.add(conditions);
		}
	}

	/**
	 * Replaces the first nameArray.length entries with fresh Conditions named from the
	 * filter_condition array; entries past that keep their old values. With ten entries in the
	 * list, an array longer than ten makes set throw IndexOutOfBoundsException.
	 */
	public static void clearConditionsList() {
		String[] nameArray = getInstance().getResources().getStringArray(
				R.array.filter_condition);
		for (int i = 0; i < nameArray.length; i++) {
			Conditions conditions = new Conditions();
			conditions.ename = nameArray[i];
			list.set(i, conditions);
		}
	}

	private static int letterCount;

	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(globalContext,
				GLOBAL_CACHE_DIR);
		// Default display options: memory and disc caching on, RGB_565 at 2 bytes per pixel
		// instead of 4 for ARGB_8888, exact scaling, a 300 ms fade-in, the view cleared before
		// each load, and placeholder drawables for loading, empty URIs and failures.
		DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.image_loading)		
				.showImageForEmptyUri(R.drawable.default_top)// 图片为空时加载该图片
				.showImageOnFail(R.drawable.default_top).build();
		// The memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes that keeps one decoded
		// size per URI. The disc cache under cacheDir has no size limit and names files by URI
		// hash code. LIFO loads the most recently requested images first, and threads run at
		// NORM_PRIORITY - 2, i.e. 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				globalContext)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(defaultOption)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader.init(config);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static YiKaoApplication getInstance() {
		return globalContext;
	}

	public static synchronized ImageLoader getImageLoaderInstance() {
		return imageLoader;
	}

	public static RequestQueue getQueueInstance() {
		return queue;
	}

	/**
	 * Compares the version name saved by setNotFirstStart or putFirstStart with the running one.
	 * Nothing saved, or any change such as stored 2.0 against running 2.1, gives true. The method
	 * also overwrites the public static isFirstStart field with its answer.
	 */
	public Boolean isFirstStart() {
		String versionName = sharedPreferences.getString(VERSION_NAME, "");
		String currentVersion = Util.getVersionName();
		if (versionName.equals(currentVersion)) {
			isFirstStart = false;
		} else {
			isFirstStart = true;
		}
		return isFirstStart;
	}

	/**
	 * Saves the running version so that isFirstStart returns false until the version changes; it
	 * writes the same two keys as putFirstStart and commits after each put.
	 */
	public void setNotFirstStart() {
		isFirstStart = false;
		editor.putString(VERSION_NAME, Util.getVersionName());
		editor.commit();
		editor.putBoolean(FIRST_START, false);
		editor.commit();
	}

	/**
	 * The key is bind_number followed by the user id, e.g. bind_number42 for user 42; with no user
	 * id the key is plain bind_number. Any non-empty stored number counts as bound.
	 */
	public static boolean isBindNumber() {
		boolean isBind = false;
		String number = sharedPreferences.getString(BIND_NUMBER
				+ getUserId_2(), "");
		if (!TextUtils.isEmpty(number)) {
			isBind = true;
		}
		return isBind;
	}

	public static boolean isFirstLook() {
		boolean isFirst = sharedPreferences.getBoolean(FIRST_LOOK
				+ getUserId_2(), true);
		return isFirst;
	}

	/**
	 * Here the user id comes before the key name, e.g. 42is_first_send_notify, unlike FIRST_LOOK
	 * and FIRST_SEE_WORK, which put it after; the matching setter must build the key the same way.
	 */
	public static boolean isFirstSendNotify() {
		boolean isFirst = sharedPreferences.getBoolean(getUserId_2()
				+ IS_FIRST_SEND_NOTIFY, true);
		return isFirst;
	}

	public static boolean isFirstSeeWork() {
		boolean isFirst = sharedPreferences.getBoolean(FIRST_SEE_WORK
				+ getUserId_2(), true);
		return isFirst;
	}

	/**
	 * Writes false so that isFirstLook reports false for this user from now on; the other have
	 * methods below work the same way for their own keys.
	 */
	public static void haveLooked() {
		editor.putBoolean(FIRST_LOOK + getUserId_2(), false);
		editor.commit();
	}

	public static void haveSendNotify() {
		editor.putBoolean(getUserId_2() + IS_FIRST_SEND_NOTIFY, false);
		editor.commit();
	}

	public static void havSeenWork() {
		editor.putBoolean(FIRST_SEE_WORK + getUserId_2(), false);
		editor.commit();
	}

	public static void bindNumber(String number) {
		editor.putString(BIND_NUMBER + getUserId_2(), number);
		editor.commit();
	}

	/**
	 * Stores four values under per-user keys and sends them in a single commit, so readers see all
	 * of them or none of them.
	 */
	public static void bindMajor(String firstName, String secondName,
			String first, String eid) {
		editor.putString(BIND_MAJOR_FIRST_NAME + getUserId_2(), firstName);
		editor.putString(BIND_MAJOR_SECOND_NAME + getUserId_2(), secondName);
		editor.putString(BIND_MAJOR_FIRST + getUserId_2(), first);
		editor.putString(BIND_MAJOR_EID + getUserId_2(), eid);
		editor.commit();
	}

	/**
	 * Joins the two stored names with a slash only when both are present: "A" and "B" give "A/B",
	 * "A" and "" give "", and an empty first name gives "" whatever the second holds.
	 */
	public static String getDefaultMajor() {
		String firstName = sharedPreferences.getString(
				BIND_MAJOR_FIRST_NAME + getUserId_2(), "");
		String secondName = sharedPreferences.getString(
				BIND_MAJOR_SECOND_NAME + getUserId_2(), "");
		if (!TextUtils.isEmpty(firstName)) {
			if (!TextUtils.isEmpty(secondName)) {
				secondName = firstName + "/" + secondName;
			}
		} else {
			secondName = "";
		}
		return secondName;
	}

	public static String getDefaultMajorFirstName() {
		return sharedPreferences.getString(
				BIND_MAJOR_FIRST_NAME + getUserId_2(), "");
	}

	public static String getDefaultMajorSecondName() {
		return sharedPreferences.getString(BIND_MAJOR_SECOND_NAME
				+ getUserId_2(), "");
	}

	/**
	 * Defaults to "0" rather than an empty string, as getDefaultMajorEid does.
	 */
	public static String getDefaultMajorFirst() {
		return sharedPreferences.getString(BIND_MAJOR_FIRST
				+ getUserId_2(), "0");
	}

	public static String getDefaultMajorEid() {
		return sharedPreferences
				.getString(BIND_MAJOR_EID + getUserId_2(), "0");
	}

	public static void bindAccount(String account) {
		editor.putString(BIND_ACCOUNT + getUserId_2(), account);
		editor.commit();
	}

	/**
	 * Stored wrapped in parentheses, e.g. abc becomes (abc), and getAcountUserName returns it in
	 * that form; an empty result means nothing was bound for this user.
	 */
	public static void bindPayUserName(String username) {
		editor.putString(BIND_PAY_USER_NAME
				+ getUserId_2(), "(" + username + ")");
		editor.commit();
	}

	public static String getAcountUserName() {
		return sharedPreferences.getString(BIND_PAY_USER_NAME
				+ getUserId_2(), "");
	}

	public static String getAccount() {
		return sharedPreferences.getString(BIND_ACCOUNT + getUserId_2(), "");
	}

	/**
	 * True while no non-empty account has been stored by bindAccount for the current user.
	 */
	public static boolean isFirstWithdraw() {
		String account = sharedPreferences
				.getString(BIND_ACCOUNT + getUserId_2(), "");
		return TextUtils.isEmpty(account);
	}

	public static boolean isFirstBuy() {
		boolean isFirst = sharedPreferences.getBoolean(IS_FIRST_BUY
				+ getUserId_2(), true);
		return isFirst;
	}

	public static void knowIt() {
		editor.putBoolean(IS_FIRST_BUY + getUserId_2(), false);
		editor.commit();
	}

	public static void putProvince(String province) {
		editor.putString(PROVINCE, province);
		editor.commit();
	}

	/**
	 * The key joins prefix, user id and file name, e.g. last_watch_time42a.mp4 for user 42 and
	 * file a.mp4; getLastWatchTime builds the same key and returns 0 when it is absent.
	 */
	public static void putLastWatchTime(String fileName, int time) {
		editor.putInt(LAST_WATCH_TIME + getUserId_2()
				+ fileName, time);
		editor.commit();
	}

	
	/**
	 * Device-wide, not per user; getWifiState returns false until something is stored.
	 */
	public static void putWifiState(boolean state) {
		editor.putBoolean(WIFI_STATE, state);
		editor.commit();
	}

	public static void putProvinceId(String id) {
		editor.putString(PROVINCE_ID, id);
		editor.commit();
	}

	public static void putGrade(String grade) {
		editor.putString(GRADE, grade);
		editor.commit();
	}

	/**
	 * Stored per user, so each account keeps its own login type; getLoginFrom returns -1 when none
	 * is stored.
	 */
	public static void putLoginFrom(int type) {
		System.out.println(LOGIN_FROM);
		editor.putInt(LOGIN_FROM + getUserId_2(), type);
		editor.commit();
	}

	public static String getProvinceId() {
		return sharedPreferences.getString(PROVINCE_ID, "");
	}

	public static int getLastWatchTime(String fileName) {
		return sharedPreferences.getInt(LAST_WATCH_TIME
				+ getUserId_2() + fileName, 0);
	}

	public static boolean getWifiState() {
		return sharedPreferences.getBoolean(WIFI_STATE, false);
	}

	public static String getGrade() {
		return sharedPreferences.getString(GRADE, "");
	}

	public static int getLoginFrom() {
		System.out.println();
		return sharedPreferences.getInt(LOGIN_FROM + getUserId_2(), -1);
	}

	public static void putCity(String city) {
		editor.putString(CITY, city);
		editor.commit();
	}

	public static String getCity() {
		String city = sharedPreferences.getString(CITY, "");
		Log.i(TAG, "city = "+ city);
		return city;
	}

	public static String getProvince() {
		String province = sharedPreferences.getString(PROVINCE, "");
		return province;
	}

	/**
	 * Static counterpart of setNotFirstStart: it writes the same two keys, in the reverse order.
	 */
	public static void putFirstStart() {
		isFirstStart = false;
		editor.putBoolean(FIRST_START, false);
		editor.commit();
		editor.putString(VERSION_NAME, Util.getVersionName());
		editor.commit();
	}

	/**
	 * Writes false so that isFirstSeeAskList returns false; the user id comes first in this key.
	 */
	public static void haveSeenAskList() {
		editor.putBoolean(getUserId_2()
				+ HAVE_SEEN_ASK_LIST, false);
		editor.commit();
	}

	public static boolean isFirstSeeAskList() {
		boolean isFirst = sharedPreferences.getBoolean(getUserId_2()
				+ HAVE_SEEN_ASK_LIST, true);
		return isFirst;
	}

	/**
	 * Not joined with a user id, so once written it applies to every account on the device.
	 */
	public static void putFirstTeacherUse() {
		editor.putBoolean(FIRST_TEACHER_USE, false);
		editor.commit();
	}

	public static boolean isFirstTeacherUse() {
		boolean isFirst = sharedPreferences.getBoolean(FIRST_TEACHER_USE, true);
		return isFirst;
	}

	public static void putEid(int eid) {
		editor.putInt(EID, eid);
		editor.commit();
	}

	/**
	 * Returns 1 while nothing is stored.
	 */
	public static int getEid() {
		int eid = sharedPreferences.getInt(EID, 1);
		return eid;
	}

	public static void putDownloadAdState(boolean isFinish) {
		editor.putBoolean(FINISH_DOWNLOAD_AD, isFinish);
		editor.commit();
	}

	public static boolean getDownloadAdState() {
		return sharedPreferences.getBoolean(FINISH_DOWNLOAD_AD, false);
	}

	public static void putAdImageUrl(String url) {
		editor.putString(AD_IMAGE_URL, url);
		editor.commit();
	}

	public static String getAdImageUrl() {
		return sharedPreferences.getString(AD_IMAGE_URL, "");
	}

	public static void putAdSkipUrl(String url) {
		editor.putString(AD_SKIP_URL, url);
		editor.commit();
	}

	public static String getAdSkipUrl() {
		return sharedPreferences.getString(AD_SKIP_URL, "");
	}

	public static void putAdImageScaledState(boolean state) {
		editor.putBoolean(AD_IMAGE_SCALED, state);
		editor.commit();
	}

	/**
	 * A null isTeacher leaves the stored role untouched; all puts go out in one commit.
	 */
	public static void putStudentId(String id, String phone, String secretkey,
			Boolean isTeacher) {
		editor.putString(STUDENT_ID, id);
		editor.putString(SECRETKEY, secretkey);
		editor.putString(PHONE, phone);
		if (isTeacher != null)
			editor.putBoolean(USER_STATUS, isTeacher);
		editor.commit();
	}

	public static void putSecretKey(String secretkey) {
		editor.putString(SECRETKEY, secretkey);
		editor.commit();
	}

	public static void putPassword(String password) {
		editor.putString(USER_PASSWORD, password);
		editor.commit();
	}

	public static void putOID(String oid) {
		editor.putString(OID, oid);
		editor.commit();
	}

	public static String getOid() {
		return sharedPreferences.getString(OID, "");
	}

	public static String getPassword() {
		return sharedPreferences.getString(USER_PASSWORD, "");
	}

	/**
	 * Writes id and secret key like the other overload, then sends a broadcast with the action
	 * com.garleria.student.user.logout through the application context, after the commit.
	 */
	public static void putStudentId(String id, String secretkey) {
		editor.putString(STUDENT_ID, id);
		editor.putString(SECRETKEY, secretkey);
		editor.commit();
		Intent intent = new Intent("com.garleria.student.user.logout");
		YiKaoApplication.getInstance().sendBroadcast(intent);
	}

	public static void putId(String id) {
		editor.putString(STUDENT_ID, id);
		editor.commit();
	}

	public static void setIsOrg(boolean isOrg) {
		editor.putBoolean(IS_ORG, isOrg);
		editor.commit();
	}

	public static void putCourseCategoryParam(String value) {
		editor.putString("course_category_param", value);
		editor.commit();
	}
	
	public static String getCourseCategoryParam() {
		return sharedPreferences.getString("course_category_param", "-1");
	}

	public static boolean getIsOrg() {
		return sharedPreferences.getBoolean(IS_ORG, false);
	}

	public static void setUserName(String userName) {
		editor.putString(USER_NAME, userName);
		editor.commit();
	}

	public static void setAvatarUrl(String avatarUrl) {
		editor.putString(AVATAR_URL, avatarUrl);
		editor.commit();
	}

	public static String getAvatarUrl() {
		return sharedPreferences.getString(AVATAR_URL, "");
	}

	/**
	 * Falls back to the literal string "user_name", not an empty string, when nothing is stored.
	 */
	public static String getUserName() {
		return sharedPreferences.getString(USER_NAME, "user_name");
	}

	/**
	 * The Boolean is unboxed by putBoolean, so a null here throws NullPointerException, unlike the
	 * four-argument putStudentId; putVerifyInfo below behaves the same.
	 */
	public static void putIdentityInfo(Boolean isTeacher) {
		editor.putBoolean(USER_STATUS, isTeacher);
		editor.commit();
	}

	public static boolean isTeacher() {
		boolean isTeacher = sharedPreferences.getBoolean(USER_STATUS, false);
		return isTeacher;
	}

	public static void putVerifyInfo(Boolean isVerify) {
		editor.putBoolean(USER_VERIFY, isVerify);
		editor.commit();
	}

	public static void putSecondMajorName(String name) {
		editor.putString(SECOND_MAJOR_NAME + getUserId_2(),
				name);
		editor.commit();
	}

	/**
	 * Falls back to a fixed default name when no ask major is stored.
	 */
	public static String getAskMajorName() {
		String majorNameString = sharedPreferences.getString(ASK_MAJOR_NAME,
				"\u5168\u90e8");
		return majorNameString;
	}

	public static String getMajorName() {
		String majorNameString = sharedPreferences
				.getString(MAJOR_NAME, "\u7f8e\u672f");
		return majorNameString;
	}

	/**
	 * Parses the stored id string: a missing value gives 0 through the "0" default, and a
	 * non-numeric one also ends at 0 because the parse exception is swallowed.
	 */
	public static int getAskMajorCategory() {
		String majorId = sharedPreferences.getString(ASK_MAJOR_ID, "0");
		int i = 0;
		try {
			i = Integer.valueOf(majorId);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * getString throws ClassCastException when the key holds an int, and the fallback then reads
	 * it with getInt. A missing key gives 669; a stored "12" gives 12; a non-numeric string gives
	 * 0.
	 */
	public static int getMajorCategory() {
		String majorId = "";
		try {
			majorId = sharedPreferences.getString(MAJOR_ID, "669");
		} catch (Exception e) {
			// older versions stored the major id as an int
			majorId = sharedPreferences.getInt(MAJOR_ID, 669)
					+ "";
		}
		int i = 0;
		try {
			i = Integer.valueOf(majorId);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Stores the id as a decimal string so that getAskMajorCategory can parse it back.
	 */
	public static void putAskMajorInfo(Conditions conditions) {
		editor.putString(ASK_MAJOR_NAME, conditions.ename);
		editor.putString(ASK_MAJOR_ID, conditions.id + "");
		editor.commit();
	}

	/**
	 * An id of 1064 is ignored and the stored major stays as it was; any other id is stored with
	 * its name, as a decimal string that getMajorCategory can parse.
	 */
	public static void putMajorInfo(Conditions conditions) {
		if (conditions.id != 1064) {
			editor.putString(MAJOR_NAME, conditions.ename);
			editor.putString(MAJOR_ID, conditions.id + "");
			editor.commit();
		}
	}

	public static void putMajorInfo(String name, int id) {
		if (id != 1064) {
			editor.putString(MAJOR_NAME, name);
			editor.putString(MAJOR_ID, id + "");
			editor.commit();
		}
	}

	/**
	 * Stores the string as given, so a non-numeric id later makes getMajorCategory return 0.
	 */
	public static void putMajorId(String id) {
		editor.putString(MAJOR_ID, id);
		editor.commit();
	}

	/**
	 * Per-user value that falls back to a fixed default name when nothing is stored.
	 */
	public static String getSecondMajorName() {
		String secondMajorName = sharedPreferences.getString(
				SECOND_MAJOR_NAME + getUserId_2(), "\u7d20\u63cf");
		return secondMajorName;
	}

	public static Boolean getVerifyInfo() {
		Boolean isVerify = sharedPreferences.getBoolean(USER_VERIFY, false);
		return isVerify;
	}

	/**
	 * Returns "" when no id is stored. If reading throws, e.g. because the key holds a non-string
	 * value, it overwrites the id with "", removes the secret key (putString with null removes a
	 * key), commits and returns "".
	 */
	public static String getUserId_2() {
		String studentId = "";
		try {
			studentId = sharedPreferences.getString(STUDENT_ID, "");
		} catch (Exception e) {
			editor.putString(STUDENT_ID, studentId);
			editor.putString(SECRETKEY, null);
			editor.commit();
		}
		return studentId;
	}

	public static String getSecretkey() {
		String secretkey = sharedPreferences.getString(SECRETKEY, "");
		return secretkey;
	}

	public static String getPhone() {
		String phone = sharedPreferences.getString(PHONE, "");
		return phone;
	}

	public static void putPhone(String num) {
		editor.putString(PHONE, num);
		editor.commit();
	}

	public static List<Conditions> getConditionsList() {
		return list;
	}

	public static int getOriginZone() {
		int originZoneId = sharedPreferences.getInt(ORIGIN_ZONE, 0);
		return originZoneId;
	}

	public static void putOriginZone(int originZoneId) {
		editor.putInt(ORIGIN_ZONE, originZoneId);
		editor.commit();
	}

	/**
	 * Per-user int that defaults to 0; it is written only through putSecondMajorId.
	 */
	public static int getSecondMajorCategory() {
		int secondMajorId = sharedPreferences.getInt(
				SECOND_ID + getUserId_2(), 0);
		return secondMajorId;
	}

	public static void putAvatarId(String avatarString) {
		editor.putString(AVATAR_ID, avatarString);
		editor.commit();
	}

	public static String getAvatarId() {
		String avatarString = sharedPreferences.getString(AVATAR_ID, "");
		return avatarString;
	}

	public static void putSecondMajorId(int secondId) {
		editor.putInt(SECOND_ID + getUserId_2(), secondId);
		editor.commit();
	}

	/**
	 * These setters replace a counter outright, while the increase methods below add one and the
	 * init methods reset it to zero.
	 */
	public static void setTeacherAltToMeMsgCount(int teacherAltToMeMsgCount) {
		teacherAltToMeCount = teacherAltToMeMsgCount;
	}

	public static void setTeacherZhuiWenToMeCount(int teacherZhuiWenToMeCount) {
		YiKaoApplication.teacherZhuiWenToMeCount = teacherZhuiWenToMeCount;
	}

	public static void setStudentAnswerToMeCount(int studentAnswerToMeCount) {
		YiKaoApplication.studentAnswerToMeCount = studentAnswerToMeCount;
	}

	public static void setStudentCommentToMeCount(int studentCommentToMeCount) {
		YiKaoApplication.studentCommentToMeCount = studentCommentToMeCount;
	}

	public static void setStudentZanToMeCount(int studentZanToMeCount) {
		YiKaoApplication.studentZanToMeCount = studentZanToMeCount;
	}

	public static void setStudentCenterMsgCount(int studentCenterMsgCount) {
		YiKaoApplication.studentCenterMsgCount = studentCenterMsgCount;
	}

	/**
	 * Only autoIncrement raises this value; the per-kind counters do not add to it.
	 */
	public static int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public static int getGroupNotificationMsgCount() {
		return groupNotificationMsgCount;
	}

	public static int getStudentAnswerToMeCount() {
		return studentAnswerToMeCount;
	}

	public static int getStudentCommentToMeCount() {
		return studentCommentToMeCount;
	}

	public static int getStudentZanToMeCount() {
		return studentZanToMeCount;
	}

	public static int getStudentCenterMsgCount() {
		return studentCenterMsgCount;
	}

	public static int getTeacherAltToMeCount() {
		return teacherAltToMeCount;
	}

	public static int getTeacherZhuiWenToMeCount() {
		return teacherZhuiWenToMeCount;
	}

	public static int getRecentlyApplyCount() {
		return recentlyApplyCount;
	}

	/**
	 * Besides counting, sends the chat manager's new-message broadcast action and then the app's
	 * own student broadcast, so receivers of either one react to each increase.
	 */
	public static void groupNotificationMsgCountIncrease() {
		groupNotificationMsgCount++;
		// 接收消息，发出声音
		getInstance().sendBroadcast(
				new Intent(EMChatManager.getInstance()
						.getNewMessageBroadcastAction()));
		// 通知新消息来临
		getInstance().sendBroadcast(new Intent(StringConstants.NewMessageBroadcastReciver_STUDENT));
	}

	public static void recentlyApplyCountIncrease() {
		recentlyApplyCount++;
	}

	public static void teacherAltToMeCountIncrease() {
		teacherAltToMeCount++;
	}

	public static void teacherZhuiWenToMeCountIncrease() {
		teacherZhuiWenToMeCount++;
	}

	public static void studentCommentToMeCountIncrease() {
		studentCommentToMeCount++;
	}

	public static void studentAnswerToMeCountIncrease() {
		studentAnswerToMeCount++;
	}

	public static void studentZanToMeCountIncrease() {
		studentZanToMeCount++;
	}

	/**
	 * 消息总数加1
	 */
	public static void autoIncrement() {
		unreadMsgCount++;
	}

	/**
	 * Checks unreadMsgCount alone, so per-kind counters above zero with a zero total still give
	 * false.
	 */
	public static boolean isHaveNewMsg() {
		return unreadMsgCount != 0;
	}

	/**
	 * Resets only its own counter; unreadMsgCount is reset separately by initUnreadMsgCout.
	 */
	public static void initGroupNotificationMsgCount() {
		groupNotificationMsgCount = 0;
	}

	public static void initStudentAnswerToMeCount() {
		studentAnswerToMeCount = 0;
	}

	public static void initStudentCommentToMeCount() {
		studentCommentToMeCount = 0;
	}

	public static void initStudentZanToMeCount() {
		studentZanToMeCount = 0;
	}

	public static void initTeacherAltToMeCount() {
		teacherAltToMeCount = 0;
	}

	public static void initTeahcerZhuiWenToMeCount() {
		teacherZhuiWenToMeCount = 0;
	}

	public static void initRecentlyApplyCount() {
		recentlyApplyCount = 0;
	}

	public static void initUnreadMsgCout() {
		unreadMsgCount = 0;
	}

	/**
	 * Kept only in memory and returned as last set, starting at 0.
	 */
	public static int getLetterCount() {
		return letterCount;
	}

	public static void setLetterCount(int letterCount) {
		YiKaoApplication.letterCount = letterCount;
	}

	/**
	 * Drops only the image memory cache; the unlimited disc cache stays on storage.
	 */
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * Starts false; changed by initNetworkState, by setNetworkEnable and by whatever calls the
	 * setter when connectivity changes.
	 */
	private boolean networkEnable;

	public boolean isNetworkEnable() {
		return networkEnable;
	}

	public void setNetworkEnable(boolean enable) {
		this.networkEnable = enable;
	}

	/**
	 * Wifi down and mobile connected gives true; wifi down and mobile down gives false; wifi
	 * connected gives true whatever mobile is. With no mobile network info and wifi down, no
	 * branch runs and the previous value stays.
	 */
	public void initNetworkState() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接对象
		NetworkInfo.State wi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		NetworkInfo.State mobileState = null;
		NetworkInfo net = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (net != null) {
			mobileState = net.getState();
		}
		if (wi != null && mobileState != null && NetworkInfo.State.CONNECTED != wi
				&& NetworkInfo.State.CONNECTED == mobileState) {
			YiKaoApplication.getInstance().setNetworkEnable(true);
		} else if (wi != null && mobileState != null && NetworkInfo.State.CONNECTED != wi
				&& NetworkInfo.State.CONNECTED != mobileState) {
			YiKaoApplication.getInstance().setNetworkEnable(false);
		} else if (wi != null && NetworkInfo.State.CONNECTED == wi) {
			YiKaoApplication.getInstance().setNetworkEnable(true);
		}
	}

	private Handler handler;

	/**
	 * Creates the handler on the calling thread's Looper, so the caller must run on a thread that
	 * has one, such as the main thread. It posts message 0 after 1000 * 150 = 150,000 ms, i.e. 2.5
	 * minutes; each call replaces the handler field.
	 */
	public void startReadSec() {
		handler = new Handler(this);
		handler.sendEmptyMessageDelayed(0, 1000 * 150);
	}

	/**
	 * Shows a three-choice dialog built on the application context. Returning false tells the
	 * Handler the message was not consumed, so its own handleMessage also runs.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(globalContext);
		builder.setTitle("\u5168\u65b0\u7248\u672c\u7684\u5c0f\u827a\u611f\u53d7\u5982\u4f55?\u6709\u4ec0\u4e48\u610f\u89c1\u5462?");
		final String[] items = { "\u5927\u8d5e!\u53bb\u8bc4\u8bba!",
				"\u7cdf\u7cd5!\u5410\u69fd\u4ea7\u54c1\u5c0f\u54e5\u4e00\u8138!",
				"\u5b66\u4e60\u5f88\u5fd9,\u522b\u518d\u70e6\u6211" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choice 0 opens the store page for this package, which needs
				// FLAG_ACTIVITY_NEW_TASK because it starts from a non-activity context; if that
				// fails, a toast is shown. Choice 1 opens feedback on the current context when one
				// is set. Any other choice only closes the dialog.
				switch (which) {
				case 0:
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getPackageName()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtil.showToast(globalContext, "\u4f60\u7684\u624b\u673a\u672a\u5b89\u88c5\u5e02\u573a\u5e94\u7528,\u6682\u4e0d\u80fd\u8fdb\u884c\u8bc4\u5206");
					}
					break;
				case 1:
					if (mCurrentContext != null) {
						FeedbackAgent agent = new FeedbackAgent(mCurrentContext);
						agent.startFeedbackActivity();
					}
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		// There is no activity window token here, so the window type is set to TYPE_SYSTEM_ALERT
		// before show.
		Window windweType = dialog.getWindow();
		windweType.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		return false;
	}

	/**
	 * The user id comes first in this key; haveSeenRecord writes false to the same key.
	 */
	public static boolean isFirstRecord() {
		return sharedPreferences.getBoolean(getUserId_2()
				+ IS_FIRST_RECORD, true);
	}

	public static void haveSeenRecord() {
		editor.putBoolean(getUserId_2() + IS_FIRST_RECORD, false);
		editor.commit();
	}

	/**
	 * Holds whatever instance callers last set, or null until then.
	 */
	private HomeActivity homeActivity;

	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public HomeActivity getHomeActivity() {
		return this.homeActivity;
	}

}
