/*
 * Shows a splash screen that fades in over three seconds and then opens the home or guide screen.
 * The background is either a cached, already cropped ad image or a newly scaled one. When no cache
 * exists, ScaledImage scales the downloaded ad or the bundled welcome drawable to screen width,
 * crops it to the center once the root view has been laid out, and saves the crop as the new
 * cache. Both paths then call getAd, which fetches ad metadata and, through saveAdInfo and
 * downloadAd, refreshes the stored image, its URL and its click-through link for the next launch.
 * Bitmap lifetime is split across onPause, onDestroy and saveMyBitmap, using the shouldRecycle and
 * destroyed flags.
 */
package com.garleria.student.ui.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AdBean;
import com.garleria.student.receiver.SystemBootReceiver;
import com.garleria.student.support.database.DBManager;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.PrefConstants;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.setting.UpdateUtil;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class WelcomeActivity extends Activity {

    private static final String TAG = "WelcomeActivity";
    /**
     * Screen width in pixels, set in ScaledImage; both the scaled bitmap and the crop use it as
     * their width.
     */
    private int screenWidth;
    /**
     * Decoded source image: the downloaded ad when its download finished, else the bundled welcome
     * drawable. It is recycled in onPause.
     */
    private Bitmap resource;
    /**
     * Source scaled to screenWidth with its aspect ratio kept; the layout listener reads it and
     * onPause recycles it.
     */
    private Bitmap scaledBitmap;
    private Bitmap finallyBitmap;
    /**
     * Holds the source height first, then is overwritten with the scaled height inside the layout
     * listener before the crop is computed.
     */
    private int bitmapHeight;
    /**
     * True only after saveMyBitmap has finished writing finallyBitmap; onDestroy recycles the crop
     * only while this is set.
     */
    private boolean shouldRecycle = false;

    /**
     * Set at the end of onDestroy, so a later saveMyBitmap knows it must recycle the crop itself.
     */
    private boolean destroyed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //Testin 监测初始化
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");
        //日志文件打印设置，调试时开启，发布设置为false
        TestinAgent.setLocalDebug(true);

        View rootView = findViewById(R.id.root);
        // Cached, already cropped splash image. saveMyBitmap writes it, and downloadAd deletes it
        // when a new ad arrives, which forces a fresh crop on the next launch.
        File file = new File("/data/data/com.garleria.student/ad/ad.png");
        try {
            if (!file.exists()) {
                ScaledImage(rootView);

            } else {
                // The cached crop already fits the screen, so no scaling is needed, and getAd is
                // called at once instead of after layout as in ScaledImage.
                rootView.setBackgroundDrawable(new BitmapDrawable(file.getAbsolutePath()));
                getAd();
            }
        } catch (OutOfMemoryError e) {
            // Decoding a large image can run out of memory; the ad is still requested so a later
            // launch can use a new image.
            System.out.println("ad oom");
            getAd();
        }
        // 渐变展示启动屏
        AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
        anima.setDuration(3000);// 设置动画显示时间
        rootView.startAnimation(anima);
        // The end of this animation, about three seconds after it starts, is what leaves the
        // screen through skip.
        anima.setAnimationListener(new AnimationImpl());

        // This link was stored by an earlier saveAdInfo or downloadAd. The click listener is set
        // up only here, so a link fetched during this launch takes effect on the next one.
        final String skipUrl = YiKaoApplication.getAdSkipUrl();
        // 如果有广告跳转链接，点击启动屏打开浏览器
        if (!TextUtils.isEmpty(skipUrl)) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(skipUrl);
                }
            });
        }

        // 初始化友盟分享支持
        YiKaoApplication.mController = Util.initUMShare(this);
        // 初始化QQ登录分享支持
        LoginActivity.config_qqSdk(this);

        // 发送自定义广播用于开机自启动服务的生效
        sendBroadcast(new Intent("com.garleria.student.ui.global.WelcomeActivity"));
        startService(new Intent(this, SystemBootReceiver.UpdateService.class));
    }

    private void openBrowser(String url) {
        // ACTION_VIEW lets the system pick the app that handles the URI's scheme.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    // 获取启动广告的信息
    private void getAd() {
        // Only a response whose "success" is true is used; its "data" object is mapped to AdBean
        // and passed on. Errors are only printed, so the stored ad stays as it was.
        String urlString = UrlConstants.GET_AD + "&device=android";
        RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    AdBean adBean = gson.fromJson(response.optJSONObject("data").toString(),
                            new TypeToken<AdBean>() {
                            }.getType());
                    saveAdInfo(adBean);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error = " + error.getMessage());
            }
        }, true);
    }

    /**
     * @Description 保存广告信息
     * @param adBean 启动广告Bean
     */
    private void saveAdInfo(final AdBean adBean) {
        System.out.println("save ad info");
        // There are three cases. No stored image URL, or a different one, starts a download. The
        // same URL with an unfinished download (state false) starts it again. Otherwise the image
        // is current and only the click-through link is refreshed; for example, a stored URL equal
        // to adBean.pic with the state true only calls putAdSkipUrl.
        if (TextUtils.isEmpty(YiKaoApplication.getAdImageUrl())
                || !adBean.pic.equals(YiKaoApplication.getAdImageUrl())) {
            System.out.println("之前没有下载过");
            downloadAd(adBean.pic, adBean.url);
        } else {
            if (adBean.pic.equals(YiKaoApplication.getAdImageUrl()) && !YiKaoApplication.getDownloadAdState()) {
                System.out.println("之前没有下载完");
                downloadAd(adBean.pic, adBean.url);
            } else {
                YiKaoApplication.putAdSkipUrl(adBean.url);
            }
        }
    }

    /**
     * @Description 下载启动广告
     * @param url 图片链接
     * @param adUrl 广告跳转链接
     */
    private void downloadAd(final String url, final String adUrl) {
        HttpUtils_2 httpUtils = new HttpUtils_2();
        // The target name comes from the image URL, so fetching the same URL again reuses the same
        // path; the old file is deleted first so the download starts from nothing.
        String fileName = Util.getFileNameByUrl(url);
        File adFile = new File("/data/data/com.garleria.student/ad/" + fileName);
        if (adFile.exists()) {
            adFile.delete();
        }
        httpUtils.download(url, "/data/data/com.garleria.student/ad/" + fileName,
                true, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The download is marked unfinished before any bytes arrive. An
                        // interrupted download therefore leaves the state false, so saveAdInfo
                        // retries it and ScaledImage ignores the partial file.
                        YiKaoApplication.putDownloadAdState(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        YiKaoApplication.putDownloadAdState(true);
                        // 删除默认的启动图片
                        File defaultAdFile = new File("/data/data/com.garleria.student/ad/ad.png");
                        // Removing the cached crop sends the next onCreate through ScaledImage.
                        // That method then decodes this new file, because the state is now true
                        // and the stored URL is updated below.
                        if (defaultAdFile.exists()) {
                            defaultAdFile.delete();
                        }
                        // 删除之前图片url的图片
                        File oldAdFile = new File("/data/data/com.garleria.student/ad/"
                                + Util.getFileNameByUrl(YiKaoApplication.getAdImageUrl()));
                        // getAdImageUrl still returns the previous URL here because putAdImageUrl
                        // runs afterwards. When the URL is unchanged, the file is kept, since it
                        // is the one just downloaded.
                        if (oldAdFile.exists() && !url.equals(YiKaoApplication.getAdImageUrl())) {
                            oldAdFile.delete();
                        }
                        // Link and URL are stored only on success, so a failed download leaves the
                        // previous ad in effect.
                        YiKaoApplication.putAdSkipUrl(adUrl);
                        YiKaoApplication.putAdImageUrl(url);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("error = " + msg);
                    }
                });

    }

    private void ScaledImage(final View view) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The default display's width is in pixels for the current orientation.
        screenWidth = wm.getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度


        resource = null;
        // The downloaded file is tried only when its download completed. If decoding yields null,
        // the bundled drawable is used instead.
        if (YiKaoApplication.getDownloadAdState()) {
            resource = BitmapFactory.decodeFile("/data/data/com.garleria.student/ad/"
                    + Util.getFileNameByUrl(YiKaoApplication.getAdImageUrl()));
        }
        if (resource == null) {
            resource = BitmapFactory.decodeResource(getResources(),
                    R.drawable.welcome);
            Log.i("decode ", "width = " + resource.getWidth()
                    + "  height = " + resource.getHeight());
        }
        int bitmapWidth = resource.getWidth();
        bitmapHeight = resource.getHeight();
        scaledBitmap = null;
        // 为了能在各种手机上正常显示，按照宽度的比例来适配
        int heightNum = Math.round((bitmapHeight * screenWidth) * 1.0f / bitmapWidth);
        scaledBitmap = Bitmap.createScaledBitmap(resource, screenWidth,
                heightNum, false);

        Log.i("scaledBitmap", "width = " + scaledBitmap.getWidth() +
                "height = " + scaledBitmap.getHeight());

        // The view's height is unknown until layout, so the crop waits for the first global layout
        // pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // scaledBitmap is null if onPause recycled it before layout ran; then nothing is
                // cropped, but the ad is still requested.
                if (scaledBitmap != null) {
                    // The listener is removed at once, so the crop and save run only on the first
                    // layout pass.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int viewHeight = view.getMeasuredHeight();
                    bitmapHeight = scaledBitmap.getHeight();

                    // Only an image taller than the view is cropped. Otherwise the view keeps its
                    // layout background and no cache file is written, so the next launch scales
                    // again.
                    if (viewHeight < bitmapHeight) {
                        // bitmap的高度需要大于view的高度，否则不操作
                        int halfHeight = (bitmapHeight - viewHeight) / 2;
                        //下面的代码为处理bitmap多余部分居中裁切
                        finallyBitmap = Bitmap.createBitmap(scaledBitmap, 0, halfHeight,
                                screenWidth, view.getHeight());
                        // For example, a scaled height of 1920 and a view height of 1776 give
                        // halfHeight 72, so rows 72 to 1847 are kept and 72 rows are trimmed from
                        // the top and the bottom.
                        view.setBackgroundDrawable(new BitmapDrawable(finallyBitmap));
                        if (finallyBitmap != null) {
                            // finallyBitmap is now the view background, so onDestroy must not
                            // recycle it until saveMyBitmap has finished writing it.
                            shouldRecycle = false;
                            saveMyBitmap(finallyBitmap);
                        }
                    }
                }
                // Runs on every path, including when no crop was made, so the ad refresh always
                // follows the splash layout.
                getAd();
            }
        });
    }

    /**
     * 保存图片到本地
     *
     * @param mBitmap 保存的bitmap
     */
    private void saveMyBitmap(Bitmap mBitmap) {
        // The crop is always written under this fixed name, which onCreate checks for on the next
        // launch.
        File f = new File("/data/data/com.garleria.student/ad/ad" + ".png");
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            // A failed createNewFile is only printed; the stream may still create the file, and if
            // it cannot, fOut stays null.
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 文件无法打开时跳过写入
        if (fOut != null) {
            // PNG is lossless, so the quality value 100 does not change the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Writing is done, so a later onDestroy may recycle finallyBitmap. If onDestroy already ran,
        // it skipped this bitmap, so it is recycled here instead.
        shouldRecycle = true;
        if (destroyed) {
            if (finallyBitmap != null && !finallyBitmap.isRecycled()) {
                finallyBitmap.recycle();
                finallyBitmap = null;
            }
        }
    }

    private void importNativeDatabase() {
        //导入本地数据库
        DBManager dbManager = new DBManager(this);
        // The handle returned by compareDatabase is closed at once; nothing else here uses it.
        SQLiteDatabase sqLiteDatabase = dbManager.compareDatabase(DBManager.DB_FILE);
        dbManager.closeDatabase(sqLiteDatabase);
    }

    /**
     * view监听WelcomeActivity动画效果的监听回调类
     */
    private class AnimationImpl implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // The stored course category value is replaced by the Umeng online parameter
            // "allCategory" as currently cached, and both values are logged.
            String courseCategoryParam = YiKaoApplication.getCourseCategoryParam();
            String courseCategoryParamAfter = MobclickAgent.getConfigParams(WelcomeActivity.this, "allCategory");
            YiKaoApplication.putCourseCategoryParam(courseCategoryParamAfter);
            LogUtils.showInfoLog(TAG, "change before " + courseCategoryParam);
            LogUtils.showInfoLog(TAG, "change after " + courseCategoryParamAfter);

            /**first run application or  data base version has changed ,then import native database*/
            if (YiKaoApplication.getInstance().isFirstStart() | UpdateUtil.isNeedUpdate(WelcomeActivity.this)) {
                // Reached on the first start or when UpdateUtil reports that an update is needed;
                // the plain | evaluates both checks every time.
                importNativeDatabase();
            }

            // Requests fresh online parameters. The listener ignores them, so a new "allCategory"
            // value is only read at a later animation start.
            MobclickAgent.updateOnlineConfig(WelcomeActivity.this);
            MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

                @Override
                public void onDataReceived(JSONObject data) {
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            skip(); // 动画结束，界面跳转
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finallyBitmap stays the view background while the activity lives, so it is recycled
        // here, and only after it has been saved.
        if (shouldRecycle) {
            if (finallyBitmap != null && !finallyBitmap.isRecycled()) {
                finallyBitmap.recycle();
                finallyBitmap = null;

            }
        }
        // Tells saveMyBitmap that the destroy already happened, so it recycles finallyBitmap itself.
        destroyed = true;
    }

    /**
     * WelcomeActivity，动画结束后，界面跳转处理
     */
    private void skip() {
        // 事先将数据表中的群聊列表数据加载至内存
        runOnUiThread(new Runnable() {
            // onAnimationEnd runs on the UI thread, so runOnUiThread executes this Runnable
            // immediately. Groups and conversations are therefore loaded before the next screen
            // starts, and any error is printed without stopping navigation.
            public void run() {
                try {
                    // 获取group list
                    EMGroupManager.getInstance().getAllGroups();
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    Log.i("easemob", "load all groups success!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Logged-in users and visitors go straight home, and the static first-start flag is
        // cleared.
        if (Util.isLogin() || PrefHelper.getBoolean(WelcomeActivity.this,
                PrefConstants.IS_VISITOR_MODE, false)) {
            // 已经登陆或者进入访客模式则跳转至HomeActivity
            startActivity(new Intent(this, HomeActivity.class));
            new Exception().printStackTrace();
            YiKaoApplication.isFirstStart = false;
        } else {
            // 没有登陆并且没有进入访客模式，如果是首次安装应用，则跳转到引导界面，否则进入HomeActivity界面。
            if (YiKaoApplication.getInstance().isFirstStart()) {
                // On first install without a login, the guide is shown and putFirstStart persists
                // the first-start state, so the next launch takes the other branch.
                GuideActivity.startInstance(this);
                YiKaoApplication.getInstance().startReadSec();
                YiKaoApplication.putFirstStart();
            } else {
                // Not the first install and not logged in: the static flag is set to true, the
                // student id is reset to "0", and any chat session is logged out, with errors
                // ignored, before going home.
                YiKaoApplication.isFirstStart = true;
                YiKaoApplication.putStudentId("0", "", "", false);
                try {
                    EMChatManager.getInstance().logout();
                } catch (Exception e) {
                }
                startActivity(new Intent(this, HomeActivity.class));
            }

        }
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The source and scaled bitmaps are no longer needed once the crop exists. finallyBitmap
        // is recycled in onDestroy.
        if (resource != null && !resource.isRecycled()) {
            // Neither resource nor scaledBitmap is ever set as a view background, so recycling
            // them here does not change what is shown.
            resource.recycle();
            resource = null;
        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }
}
