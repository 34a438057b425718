/*
 * Shows one image full screen in a GestureImageView, loaded from a URL or from an AskImage passed
 * in the intent, and closes on a single tap. With an AskImage, a long press offers saving the file
 * locally or sharing it to several social platforms. With a nonzero ask id and a teacher role, a
 * reply bar appears: text replies are sent from here as a GET request, while voice and
 * cropped-image replies go to the listener the launching screen handed over. That listener and a
 * media player travel through static fields set by newIntent and cleared in onDestroy once the
 * activity finishes.
 */
package com.garleria.student.ui.global;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.view.gestureimageview.GestureImageView;
import com.garleria.lib.volley.Request;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AskImage;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.utils.InputControl;
import com.garleria.student.ui.ask.utils.InputControlCompleteListener;
import com.garleria.student.ui.base.BaseActivity;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>描述：全屏查看图片</p>
 */
public class GesImage extends BaseActivity implements InputControlCompleteListener, Response.ErrorListener {

    private GestureImageView gestureImageView;
    /**
     * Image address to load, taken from the ges_image extra or, when an AskImage is present,
     * replaced by its pic field.
     */
    private String url;
    private String id;
    private AskImage image;
    /**
     * Owner name from the name extra, used only in the share title.
     */
    private String username;
    private ImageCrop imageCrop;
    protected UMSocialService mController;
    // 启动参数的key，值为回复所用的提问ID
    public static final String ASK_ID = "askId";
    // 不为0时，教师可对图片进行回复
    private int askId = 0;
    /**
     * Static because newIntent runs before the activity exists; these fields are how the player
     * and listener reach the new instance, and a later newIntent call replaces them.
     */
    private static MediaPlayer mediaPlayer;
    private static InputControlCompleteListener currentlistener;
    private RequestCallBack<File> requestCallBack = new RequestCallBack<File>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<File> arg0) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when the viewer closes, so the static references don't keep the player and
        // listener alive past it; a viewer recreated after a rotation still needs them.
        if (isFinishing()) {
            mediaPlayer = null;
            currentlistener = null;
        }
    }

    private DisplayImageOptions options;
    private ProgressBar progressBar;

    /**
     * 本Activity的启动接口
     * 
     * @param url
     *            图片链接
     */
    public static Intent newIntent(String url) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), GesImage.class);
        // A null url leaves the extra unset, so getData reads null for it.
        if (url != null) {
            intent.putExtra("ges_image", url);
        }
        return intent;
    }

    public static Intent newIntent(AskImage bean, String username) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), GesImage.class);
        // The bean travels as a Serializable extra and decides both which image loads and whether
        // long press is enabled.
        intent.putExtra("bean", bean);
        intent.putExtra("name", username);
        return intent;
    }

    /**
     * 显示图片，可以对图片进行回复
     */
    public static Intent newIntent(String url, int askId, MediaPlayer mediaPlayer, InputControlCompleteListener listener) {
        // Both values are stored statically before the intent is started; the voice and crop
        // callbacks read them later.
        GesImage.mediaPlayer = mediaPlayer;
        GesImage.currentlistener = listener;
        Intent intent = new Intent(YiKaoApplication.getInstance(), GesImage.class);
        if (url != null) {
            intent.putExtra("ges_image", url);
        }
        intent.putExtra(ASK_ID, askId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView so the reply bar's InputControl can be given it.
        imageCrop = new ImageCrop(this);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        Util.initUMController(this, mController);

        // Images are cached in memory and on disk, decoded as RGB_565 at 2 bytes per pixel instead
        // of 4 and reduced by an integer sample factor; the same placeholder shows while loading,
        // for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_top).showImageForEmptyUri(R.drawable.default_top)
                .showImageOnFail(R.drawable.default_top).build();

        setContentView(R.layout.ges_image);
        // Defaults to 0 when the extra is missing, which keeps the reply bar from being shown.
        askId = getIntent().getIntExtra(ASK_ID, 0);
        // getData must fill url before initView starts loading it, and setContentView must run
        // before initView looks up views.
        getData();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the ImageCrop instance that the reply bar was given.
        imageCrop.onActivityResult(requestCode, resultCode, data);

    }

    private void getData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("ges_image");

        image = (AskImage) intent.getSerializableExtra("bean");
        // An AskImage overrides any ges_image URL with its own pic, and only then is username
        // read.
        if (image != null) {
            url = image.pic;
            username = intent.getStringExtra("name");

        }

    }

    private void initView() {
        gestureImageView = (GestureImageView) findViewById(R.id.gesimage_gesimage_iv);
        progressBar = (ProgressBar) findViewById(R.id.gesPro_gesimage_pb);

        gestureImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Long press, and with it save and share, exists only when an AskImage was passed in.
        if (image != null) {
            gestureImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    showPopupWindow();
                    return true;
                }
            });
        }

        imageLoader.loadImage(url, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While loading, the image is hidden and the spinner shown; failure and completion
                // both swap them back.
                gestureImageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Maps the loader's failure type to a short message; a type not listed leaves
                // message null.
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                    default:
                        break;
                }
                Toast.makeText(GesImage.this, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                gestureImageView.setVisibility(View.VISIBLE);
                // On failure the placeholder drawable is shown in the gesture view instead of the
                // image.
                gestureImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_top));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                gestureImageView.setVisibility(View.VISIBLE);
                gestureImageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Toast.makeText(GesImage.this, "图片加载取消", Toast.LENGTH_SHORT).show();
            }
        });
        
        // 当前角色为老师，并且askId不为0，显示回复框
        if (YiKaoApplication.isTeacher() && askId != 0) {
            // The bottom bar is made visible only here; InputControl then drives it and reports
            // back through this activity's InputControlCompleteListener methods.
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.bottom);
            EditText editText = (EditText) rl.findViewById(R.id.inputEdit);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                }
            });
            rl.setVisibility(View.VISIBLE);
            InputControl inputControl = new InputControl(GesImage.this, rl, this, imageCrop);
            inputControl.startWork();
        }
    }

    private void showPopupWindow() {
        List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share();
            }
        };

        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                savePic();
            }
        };
        // The listener list and the items array are built in the same order: 保存 with savePic
        // first, then 分享 with share.
        listeners.add(listener2);
        listeners.add(listener1);
        String[] items = new String[] { "保存", "分享" };
        DialogTools.showCustomerPopupWindow(this, "", items, listeners);

    }

    private void savePic() {
        HttpUtils_2 httpUtils = new HttpUtils_2();
        // The file name is the URL part after its last slash: a URL ending in /a/b.jpg saves to
        // GLOBAL_IMAGE_DIR plus b.jpg; with no slash lastIndexOf gives -1 and the whole string is
        // used.
        String path = YiKaoApplication.GLOBAL_IMAGE_DIR + url.substring(url.lastIndexOf("/") + 1);
        httpUtils.download(url, path, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                toast("图片已保存至:" + arg0.result.getAbsolutePath());
                // Asks the media scanner to scan the external storage root so the saved file can
                // appear in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }

    private void share() {
        // 设置分享内容
        QQShareContent qqShareContent = new QQShareContent();
        // Each platform needs its own content object; initContent fills all seven the same way and
        // registers each with the controller before openShare shows the platform picker.
        initContent(qqShareContent);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        initContent(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        initContent(circleMedia);

        RenrenShareContent renrenShareContent = new RenrenShareContent();
        initContent(renrenShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        initContent(qzone);

        TencentWbShareContent tencentContent = new TencentWbShareContent();
        initContent(tencentContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        initContent(sinaShareContent);

        mController.openShare(this, false);

    }

    private void initContent(BaseShareContent uMediaObject) {
        uMediaObject.setShareContent(StringConstants.shareAskContent);
        uMediaObject.setTitle("分享 " + username + " 的作品");
        // Falls back to the launcher icon when no image URL is known.
        if (TextUtils.isEmpty(url)) {
            uMediaObject.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
        } else {
            uMediaObject.setShareMedia(new UMImage(this, url));
        }
        // image is non-null here because share is reachable only from the long press, which is set
        // up only for an AskImage.
        uMediaObject.setTargetUrl(UrlConstants.SHARE_PIC + image.id);
        mController.setShareMedia(uMediaObject);
    }

    // 以下几个重写的方法与图片回复有关
    @Override
    public void textInputComplete(Button send, EditText editText, String userId, String studentid) {
        ToastUtil.showToast(this, "发送中，请稍候");
        String text;
        try {
            // The userId argument is URL-encoded as UTF-8 and sent as the content parameter, with
            // YiKaoApplication.getUserId_2() as mid and this screen's askId as id.
            text = URLEncoder.encode(userId, "utf-8");
            String url = UrlConstants.ASK_DETAIL_REPLY + "&mid=" + YiKaoApplication.getUserId_2() + "&content=" + text + "&id=" + askId;
            JsonObjectRequest contentReply = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // 回复后退出当前图片查看界面
                    finish();
                }
            }, this);
            // Success finishes the viewer; an error goes to onErrorResponse, which logs it and
            // also finishes.
            queue.add(contentReply);
            queue.start();
            // The input is cleared right after the request is queued, before any response arrives.
            editText.setText("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void faceInputComplete(String result) {
    }

    @Override
    public void voiceStartInput() {
        // 停止正在播放的语音
        if (mediaPlayer != null) {
            // MediaPlayer.stop can throw IllegalStateException when the player is in a state that
            // does not allow stopping; it is caught so recording can still start.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recording itself is handled by the listener passed in through newIntent.
        currentlistener.voiceStartInput();
    }

    @Override
    public void voiceInputComplete(String uploadPath, String time) {
        ToastUtil.showToast(this, "发送中，请稍候");
        // The voice reply is not uploaded here; its path and duration go to the launching screen's
        // listener.
        currentlistener.voiceInputComplete(uploadPath, time);
    }

    @Override
    public void bitmapInputComplete(Bitmap mBitmap) {
    }

    @Override
    public void pickFromCrop(File imgFilePath, Bitmap bitmap) {
        ToastUtil.showToast(this, "发送中，请稍候");
        // The cropped image is handed to the same static listener rather than sent from this
        // screen.
        currentlistener.pickFromCrop(imgFilePath, bitmap);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network error on the reply request closes the viewer after logging the message.
        LogUtils.showDebugLog(error.getMessage());
        finish();
    }
}
