/*
 * Process-wide application object that sets up third-party SDKs and reads display, font, share and
 * layout settings from resources and preferences. It keeps these in public fields, which the rest
 * of the app reads through the static instance. onCreate runs setup in a fixed order: instance is
 * set before loadFont reads assets through it, and networkStateMonitor exists before
 * restoreConnectionState writes into it. The followed self-media list is restored from DataCache
 * under "subscribeCats" at start and written back under that key on trim, low memory, terminate
 * and exit. Account and subscribed-column data sit in DataCache under keys ending in siteId.
 */
package com.galvovex.product;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.dm.mdstream.MdStream;
import com.dm.mdstream.bridge.model.ShareChannel;
import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.ShareCallBack;
import com.dm.mdstream.ui.ActivityContext;
import com.galvovex.product.base.BaseController;
import com.galvovex.product.bean.Column;
import com.galvovex.product.common.NetworkStateMonitor;
import com.galvovex.product.common.PrefsWriter;
import com.galvovex.product.common.StoragePaths;
import com.galvovex.product.core.cache.DataCache;
import com.galvovex.product.core.glide.GlideClientProvider;
import com.galvovex.product.home.ui.PeoplesDailyDetailActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.nightmode.manager.NightModeManager;
import com.galvovex.product.okhttp.loader.OkHttpUrlLoaderFactory;
import com.galvovex.product.share.ShareHelper;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.AppInitHelper;
import com.galvovex.product.util.Logger2;
import com.galvovex.product.util.ToastUtils;
import com.galvovex.product.util.ColumnParser;
import com.galvovex.product.welcome.beans.AppGlobalConfBean;
import com.galvovex.product.welcome.beans.AppParameterConfBean;
import com.galvovex.product.welcome.beans.AppSpecialConfBean;
import com.galvovex.product.welcome.beans.AppTemplateConfBean;
import com.galvovex.product.welcome.beans.AppUIConfBean;
import com.galvovex.product.welcome.beans.AppVersionBean;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.beans.DiscussConfBean;
import com.galvovex.product.welcome.beans.QaConfBean;
import com.galvovex.product.welcome.beans.ScoreRuleBean;
import com.galvovex.product.welcome.beans.TipoffConfBean;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.orm.SugarContext;
import com.umeng.commonsdk.UMConfigure;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ReaderApplication extends Application {
    /**
     * Assigned in onCreate and null before that, so getInstance, loadFont and getAccount all
     * depend on onCreate having started.
     */
    public static ReaderApplication instance;//app实例
    private Typeface typeface;//字体
    public HashSet<Integer> selectedIds = new HashSet<>();
    public HashSet<Integer> readIds = new HashSet<>();
    public HashMap<String, ArrayList<HashMap<String, String>>> cachedRecords = null;
    public int pageIndex = 0;
    public int pageSize = 0;
    /**
     * Used as the suffix of the DataCache keys in getAccount and the subscribed-column methods;
     * the default 1 gives keys such as login_siteID_1.
     */
    public static int siteId = 1;//站点id
    public int screenWidth = 0;//屏幕宽
    public int screenHeight = 0;//屏幕高
    public static String defaultId = "0";
    public String cityName = null;
    public String alertEmailAddress = null;//告警邮箱地址
    public Column mainColumn;
    public Column selectedColumn;
    public Column recommendColumn;
    public ArrayList<Column> subscribedList = new ArrayList<>();

    public List<Column> subscribedColumns = new ArrayList<>();//已订阅
    public List<XYSelfMediaBean.XYEntity> selfMediaList = new ArrayList<>();//已关注的自媒体列表,用于缓存

    public String sourceUrl = null;
    public String localAddress = null;
    public String globalAddress = null;//全局地址
    public String politicalAddress = null;
    public String globalAddressBackup = null;
    public String politicalAddressAlt = null;
    public String peoplesDailyAddress = null;//日报地址
    public String peoplesDailyAddressAlt = null;
    public String refreshUrl = null;
    public String shareRecommendText = null;
    public String titleText = null;
    public String lastStatus = "";
    public String lastMessage = "";
    public ArrayList<View> cachedViews = null;
    public String selectedTab = "0";
    public String nightModeTag = "";
    public int layoutStyle;
    public int uiStyleCode;
    //轮播图样式
    public int carouselStyle = 0;
    public int bigPicTitlePos = 0;//标题位置
    public int threePicTitlePos = 0;//标题位置
    public int bannerStyle = 0;
    /**
     * Both this flag and isCarouselShowTitle are derived in onCreate from carouselStyle rather
     * than read from a resource of their own.
     */
    public boolean isCarouselFullScreen = false;
    public boolean isCarouselShowTitle = false;
    public String msgCodeHint;
    public String receiverAddressOne;//收件人1
    public String receiverAddressTwo;//收件人2
    public String receiverAddressThree;//收件人3
    public String receiverAddressFour;//收件人4
    public String shareTitle;
    public String shareContent;
    public String shareUrl;//分享Url
    public AppInitHelper appInitHelper;
    public NetworkStateMonitor networkStateMonitor;  //网络监听类
    public TaskSubmitUtil taskSubmitter;
    public String urlScheme = "";
    public boolean isLoggedIn = false;
    public boolean isUpdateRequired = false;
    public static boolean isFirstRun = false;
    public boolean isNightMode = false;//是否夜间模式
    /**
     * Holds the font size choice under the key "fontSytle", which onCreate seeds with 1 only when
     * absent.
     */
    private SharedPreferences fontPrefs;
    /**
     * Created by loadFont; changeFont writes through it, so loadFont must have run before
     * changeFont is called.
     */
    private SharedPreferences changeFontPrefs;
    private SharedPreferences connStatePrefs;
    private String fontFileName;
    public static long startTimestamp;
    public static int currentTabIndex = 0;
    public static String versionName;//当前版本
    private static String logTag = "ReaderApplication";
    public Map<String, String> pendingParams = new HashMap<>();
    public long lastSyncTime;
    public int pendingCount;
    public static String appVersion = "3.0.6";
    public String channelCode;
    public String deviceToken;
    public String deviceName;
    public String deviceModel;
    public String deviceImei;
    public String loginToken;
    public String sessionId;
    public ArrayList<ScoreRuleBean> scoreRules = new ArrayList<>();
    public String apiBaseUrl;
    public String uploadUrl;
    public ConfigResponse.SiteConfig siteConfig;
    public String userAgent;
    public String refreshToken;
    /**
     * onCreate fills keys 0 through 9 with status 0, so lookups in that range find an entry from
     * the start.
     */
    public HashMap<Integer, Integer> pageStatusMap = new HashMap<>();//页面状态
    private final String CHANGE_FONT = "changeFont";
    private final static String CHANGE_FONT_MSG = "changeFontMsg";
    private final static String CONN_STATE_MSG = "checkStateMsg";
    private final static String CONN_STATE = "connState";
    public AppUIConfBean uiConfig;
    public AppGlobalConfBean globalConfig;
    public TipoffConfBean tipoffConfig;
    public AppTemplateConfBean templateConfig;
    public AppVersionBean versionInfo;
    public AppParameterConfBean parameterConfig;
    public AppSpecialConfBean specialConfig;
    public QaConfBean qaConfig;
    public DiscussConfBean discussConfig;

    public String locationCity;
    public String shareWxConfig;
    public String shareWeiboConfig;
    public static String savedCity;// 当前城市
    public String themeName;
    public String themeColor;

    public int unreadCount = 0;
    public long updateTime;
    private static final String PREFS_NAME = "readerMsg";
    public Bitmap splashBitmap = null;
    public Bitmap shareBitmap = null;
    public int selectedPosition = 0;
    public String wxAppId = ""; // 微信 app id
    public int displayMode = 1;
    public String appKey = "";
    public String secretKey = "";
    public List<Integer> selectedPageIds = new ArrayList<>();

    //视频音频样式
    public int audioVideoStyle=1;
    // 分享第三方配置
    public boolean isShowWechat = true;
    public boolean isShowWechatMoments = true;
    public boolean isShowSina = true;
    public boolean isShowQQ = true;
    public boolean isShowQZone = true;
    public boolean isShowDingDing = false;

    public String uuid;
    public static boolean isPrivacyAccepted = false;
    public static String pendingTitle = "";
    public static String pendingUrl = "";
    public static String extraText;
    public static ArrayList<Column> columnList;
    public static boolean hasCheckedUpdate = false;

    public static String searchKeyword = "";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 初始化multidex
        MultiDex.install(ReaderApplication.this);
    }

    @Override
    public void onCreate() {
        Logger2.info("onCreate");
        super.onCreate();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        JMLinkAPI.getInstance().init(this);
        // Must precede loadFont, because loadFont and changeFont reach assets through instance
        // rather than this.
        instance = (ReaderApplication) this.getApplicationContext();
        taskSubmitter = new TaskSubmitUtil();

        //获取屏幕宽高度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // 全局GLIDE初始化
        initGlide();

        // 获取当前版本
        try {
            // If the package lookup fails, versionName stays null and startup continues.
            ReaderApplication.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载字体
        loadFont();

        Logger2.debug("ReaderApplication  AAA--ReaderApplication--time");

        cachedRecords = new HashMap<>();
        cachedViews = new ArrayList<>();

        appInitHelper = new AppInitHelper(this);

        // settings is used below only to read savedCity; the night overlay methods open the same
        // preferences file again to store isNight.
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Must be assigned before restoreConnectionState runs below, since that method reads it
        // without a null check.
        connStatePrefs = this.getSharedPreferences(CONN_STATE_MSG, MODE_PRIVATE);

        // 从缓存中获取用户的自媒体关注信息
        selfMediaList = DataCache.getInstance(this.getApplicationContext()).getList("subscribeCats");
        // A cache miss yields null, and callers expect a list, so it becomes an empty list
        // instead.
        if (null == selfMediaList) {
            selfMediaList = new ArrayList<>();
        }

        // 加载城市
        savedCity = settings.getString("savedCity", "北京");
        this.fontPrefs = this.getSharedPreferences("fontSytleMsg", MODE_PRIVATE);

        //设置默认字号
        if (!this.fontPrefs.contains("fontSytle")) {
            HashMap<String, Object> fontStyleMap = new HashMap<>();
            fontStyleMap.put("fontSytle", 1);
            PrefsWriter.save(this.fontPrefs, fontStyleMap);
        }

        // 从资源文件读取各个配置
        this.cityName = getString(R.string.app_global_address);
        this.alertEmailAddress = getString(R.string.alert_email_address);
        this.localAddress = getString(R.string.app_global_address);
        this.globalAddress = getString(R.string.app_global_address);
        this.politicalAddress = getString(R.string.app_political_situation_address);
        this.politicalAddressAlt = getString(R.string.app_political_situation_address);
        this.peoplesDailyAddress = getString(R.string.app_peoples_daily_address);
        this.peoplesDailyAddressAlt = getString(R.string.app_peoples_daily_address);
        this.wxAppId = getString(R.string.wx_app_id);
        this.appKey = getString(R.string.people_daily_app_key);

        //视频音频显示样式
        try {
            String value=getString(R.string.arrange_audio_and_video);
            // A resource value that is not a whole number throws here, and the catch restores the
            // default style 1.
            this.audioVideoStyle=Integer.valueOf(value);
        } catch (Exception e) {
            audioVideoStyle=1;
        }
        //分享第三方配置
        try {
            isShowWechat = getResources().getBoolean(R.bool.isShowShareThirdWechat);
            isShowWechatMoments = getResources().getBoolean(R.bool.isShowShareThirdWechatMoments);
            isShowQQ = getResources().getBoolean(R.bool.isShowShareThirdQQ);
            isShowQZone = getResources().getBoolean(R.bool.isShowShareThirdQZone);
            isShowSina = getResources().getBoolean(R.bool.isShowShareThirdSina);
            isShowDingDing = getResources().getBoolean(R.bool.isShowShareThirdDingDing);

            //轮播图样式
            this.carouselStyle = getResources().getInteger(R.integer.carouselStyle);
            // Styles 2, 3, 9 and 10 turn on both full-screen and title display; every other value
            // turns both off.
            if (carouselStyle == 2 || carouselStyle == 3||carouselStyle == 10) {
                isCarouselFullScreen = true;
                isCarouselShowTitle = true;
            } else if (carouselStyle == 9) {
                isCarouselFullScreen = true;
                isCarouselShowTitle = true;
            } else {
                isCarouselFullScreen = false;
                isCarouselShowTitle = false;
            }

            //标题位置
            bigPicTitlePos = getResources().getInteger(R.integer.bigPicTitlePos);
            threePicTitlePos = getResources().getInteger(R.integer.threePicTitlePos);
        } catch (Exception exception) {
        }

        // Created before restoreConnectionState, which sets isConnected on this object.
        networkStateMonitor = new NetworkStateMonitor(this);

        // 恢复网络连接状态
        restoreConnectionState();

        //设置夜间模式
        NightModeManager.getInstance().init(this);

        // 初始化数据库ORM
        SugarContext.init(this);

        // 初始化文件下载器
        FileDownloader.setup(getApplicationContext());

        // Placeholder config objects so readers find non-null values before real configuration
        // arrives; tipoff, QA and discuss configs are not created here.
        uiConfig = new AppUIConfBean();
        globalConfig = new AppGlobalConfBean();
        templateConfig = new AppTemplateConfBean();
        versionInfo = new AppVersionBean();
        parameterConfig = new AppParameterConfBean();
        specialConfig = new AppSpecialConfBean();

        for (int i = 0; i < 10; i++) {
            pageStatusMap.put(i, 0);
        }

        this.msgCodeHint = getString(R.string.msgCode);
        this.receiverAddressOne = getString(R.string.receiver1);
        this.receiverAddressTwo = getString(R.string.receiver2);
        this.receiverAddressThree = getString(R.string.receiver3);
        this.receiverAddressFour = getString(R.string.receiver4);

        // Uses appKey read from resources above, so this builder must stay after that assignment.
        MdStream.newBuilder()
                .context(this)
                .userId("")
                .loggable(true)
                .appKey(appKey)
                .streamDetailsActivityClass(PeoplesDailyDetailActivity.class)
                .supportShareChannels(new ShareChannel[]{ShareChannel.QQ, ShareChannel.SINA_WEIBO, ShareChannel.WECHAT_FRIEND})
                .shareCallBack(new ShareCallBack() {
                    @Override
                    public void onShare(ActivityContext activityContext, ShareInfo shareInfo) {
                        if (shareInfo != null) {
                            // 分享逻辑
                            String webTitle = shareInfo.shareTitle;
                            // The target link is the application's shareUrl field, while the SDK's
                            // shareWebUrl is passed as the content argument.
                            String webUrl = shareUrl;//跳过去的url
                            String webThumbUrl = "";
                            String imgUrl = shareInfo.shareImageUrl;//图标
                            String content = shareInfo.shareWebUrl;

                            String webType = "";

                            // Channels are compared null-safely. An unrecognized or null channel
                            // leaves webType empty.
                            if (TextUtils.equals(shareInfo.sChannel, "QQ") || TextUtils.equals(shareInfo.sChannel, "qq")) {
                                webType = QQ.NAME;
                            } else if (TextUtils.equals(shareInfo.sChannel, "sinaWeibo") || TextUtils.equals(shareInfo.sChannel, "weibo")) {
                                webType = SinaWeibo.NAME;
                            } else if (TextUtils.equals(shareInfo.sChannel, "wxAppMessage")) {
                                webType = Wechat.NAME;
                            } else if (TextUtils.equals(shareInfo.sChannel, "wechatFriend")) {
                                webType = Wechat.NAME;
                            }
                            // webType is the ShareSDK platform name; both WeChat channel strings
                            // map to Wechat.NAME, and QQ accepts either letter case.
                            ShareHelper.getInstance(activityContext.getContext()).share(webTitle, webUrl, webThumbUrl, imgUrl, content, webType);
                        } else {
                            ToastUtils.show(activityContext.getContext(), "分享数据异常");
                        }
                    }
                })
                .build();
    }

    /**
     * 恢复网络连接状态
     */
    protected void restoreConnectionState() {
        // The stored value defaults to false and is written back, so after the first start the key
        // exists in the preferences file.
        boolean currentState = connStatePrefs.getBoolean(CONN_STATE, false);
        SharedPreferences.Editor editor = connStatePrefs.edit();
        editor.putBoolean(CONN_STATE, currentState);
        editor.apply();
        // The monitor's isConnected ends up equal to the stored flag.
        if (currentState) {
            networkStateMonitor.isConnected = true;
        } else {
            networkStateMonitor.isConnected = false;
        }
    }

    public static ReaderApplication getInstance() {
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void changeFont(String newFontFileName, String fontName) {

        fontFileName = newFontFileName;
        // The default font file ships in the app's assets under fonts/; any other name is loaded
        // from the downloaded-fonts directory.
        if (fontFileName.equals("FZLTXHK-GBK_YS.ttf")) {
            typeface = Typeface.createFromAsset(instance.getAssets(), "fonts/" + fontFileName);
        } else {
            typeface = Typeface.createFromFile(StoragePaths.getFontPath() + fontFileName);
        }
        // Both the file name and the display name are saved, so the next loadFont restores this
        // choice.
        SharedPreferences.Editor editor = changeFontPrefs.edit();
        editor.putString(CHANGE_FONT, fontFileName);
        editor.putString("fontName", fontName);
        editor.apply();
    }

    public void loadFont() {
        changeFontPrefs = this.getSharedPreferences(CHANGE_FONT_MSG, MODE_PRIVATE);
        // With no saved choice, the default asset font file name is used.
        fontFileName = changeFontPrefs.getString(CHANGE_FONT, "FZLTXHK-GBK_YS.ttf");
        try {

            if (fontFileName.equals("FZLTXHK-GBK_YS.ttf")) {
                typeface = Typeface.createFromAsset(instance.getAssets(), "fonts/" + fontFileName);
            } else {
                typeface = Typeface.createFromFile(StoragePaths.getFontPath() + fontFileName);
            }

        } catch (Exception e) {
            this.typeface = Typeface.DEFAULT;
        }
    }

    public boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the most recent task is examined; an empty list means false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            String packageName = cpn.getPackageName();
            // True only when the top activity of that task belongs to this package.
            if (!(TextUtils.isEmpty(packageName)) && packageName.equals(this.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        // 存储已关注的自媒体列表
        DataCache.getInstance(getApplicationContext()).put("subscribeCats", selfMediaList);
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
        Logger2.info("onLowMemory");
        super.onLowMemory();
    }

    // 保存缓存后结束进程
    public void exitApp() {
        DataCache.getInstance(getApplicationContext()).put("subscribeCats", selfMediaList);
        // Open activities are finished through BaseController before the process is killed.
        BaseController.getInstance().finishAll();
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static final String MY_GLIDE_MODULE_NAME = "com.galvovex.product.core.glide.MyGlideModule";

    private void initGlide() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // The OkHttp-backed loader for GlideUrl is registered only when the manifest has no
            // meta-data entry under MY_GLIDE_MODULE_NAME.
            if (ai.metaData.getString(MY_GLIDE_MODULE_NAME) == null) {
                Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoaderFactory(GlideClientProvider.getClient()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If package info cannot be read, the same OkHttp loader is registered as a fallback.
            Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoaderFactory(GlideClientProvider.getClient()));
        }
    }

    // 获取账号
    public Account getAccount() {
        DataCache dataCache = DataCache.getInstance(instance);
        // The key is built from siteId; with siteId 1 it is login_siteID_1.
        String account = dataCache.getString("login_siteID_" + siteId);
        Logger2.verbose(logTag + "-getAccountInfo-" + account);
        // A missing, empty or whitespace-only cache entry means no logged-in account, and null is
        // returned.
        if (account == null || account.trim().equals("")) {
            return null;
        } else {
            return Account.objectFromData(account);
        }
    }

    // 获取订阅栏目
    public void loadSubscribedColumns() {
        DataCache dataCache = DataCache.getInstance(instance);
        String content = dataCache.getString("cache_subscribeColumn_siteID_" + siteId);
        Logger2.verbose(logTag + "-getsubscolumn-" + content);
        // An empty cache entry leaves subscribedColumns unchanged rather than clearing it.
        if (content != null && !content.trim().equals("")) {
            subscribedColumns = ColumnParser.parse(content);
        }
    }

    // 保存订阅栏目
    public void saveSubscribedColumns() {
        DataCache dataCache = DataCache.getInstance(getApplicationContext());
        Gson gson = new Gson();
        // The list is stored as JSON under the same key that loadSubscribedColumns reads and
        // parses with ColumnParser.
        String strList = gson.toJson(subscribedColumns);
        dataCache.put("cache_subscribeColumn_siteID_" + siteId, strList);
    }

    /**
     * 显示遮罩
     */
    public void showNightOverlay(Activity context, View nightOverlay) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A full-screen application window that is neither focusable nor touchable, so touches
        // fall through to the activity underneath; TRANSLUCENT lets the view's own alpha dim the
        // content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        lp.gravity = Gravity.BOTTOM;
        lp.y = 10;
        try {
            // A failed add is only logged, and the night flag below is still set and saved.
            windowManager.addView(nightOverlay, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isNightMode = true;
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit writes synchronously, so isNight is on disk before this method returns.
        settings.edit().putBoolean("isNight", isNightMode).commit();
    }

    /**
     * 隐藏遮罩
     */
    public void hideNightOverlay(Activity context, View nightOverlay) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            // Errors such as removing a view that is not attached are ignored, and night mode is
            // still cleared and saved.
            windowManager.removeView(nightOverlay);
        } catch (Exception e) {
        }
        isNightMode = false;
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putBoolean("isNight", isNightMode).commit();
    }

    @Override
    public void onTerminate() {
        Logger2.info("onTerminate");
        // 存储已关注的自媒体列表
        DataCache.getInstance(getApplicationContext()).put("subscribeCats", selfMediaList);
        // SugarContext is shut down after the list is cached; it was initialised in onCreate.
        SugarContext.terminate();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger2.info("onTrimMemory");
        // 存储已关注的自媒体列表
        DataCache.getInstance(getApplicationContext()).put("subscribeCats", selfMediaList);
        super.onTrimMemory(level);
    }

    /**
     * Changes only the in-memory flag; unlike the overlay methods, it does not write isNight to
     * preferences.
     */
    public void setNightMode(boolean nightMode) {
        this.isNightMode = nightMode;
    }

    public Bitmap getSplashBitmap() {
        return splashBitmap;
    }

    public void setSplashBitmap(Bitmap splashBitmap) {
        this.splashBitmap = splashBitmap;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public List<Integer> getSelectedPageIds() {
        return selectedPageIds;
    }

    /**
     * The given list is stored itself, not a copy, so later changes by the caller show through
     * this field.
     */
    public void setSelectedPageIds(List<Integer> selectedPageIds) {
        this.selectedPageIds = selectedPageIds;
    }

}
