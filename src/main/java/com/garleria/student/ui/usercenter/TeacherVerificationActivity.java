/*
 * Lets a logged-in user choose or shoot a photo, crop it to 4:3, preview it and upload it through
 * QiNiuUploadUtils for teacher verification. Picking starts in onClick via ImageCrop, the crop
 * steps return through onActivityResult, and request 1003 turns the cropped image into the file
 * field. The verify button needs that file, then asks for an upload token for the current user.
 * The getToken callback opens a progress dialog and starts the upload, and onSucess or onError
 * close it.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.lesson.SamplePhotoActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 老师认证
 */
public class TeacherVerificationActivity extends CustomActionBarActivity implements View.OnClickListener, QiNiuUploadUtils.QiniuUploadUitlsListener {

    private ImageCrop imageCrop;
    private ProgressDialog dialog;
    /**
     * Set only after a cropped image has been loaded and saved in onActivityResult; while it is
     * null the verify button refuses to request a token.
     */
    private File file;
    /**
     * Created in getToken once a token arrives, so it stays null until a token request has
     * succeeded.
     */
    private ProgressDialog upLoadDialog;
    private LinearLayout ll_sample;
    private Bitmap bitmap;
    private Button btn_verification;
    private QiNiuUploadUtils qiNiuUploadUtils;
    private ImageView iv_camera;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_verification_identity);
        imageCrop = new ImageCrop(this);
        ll_sample = (LinearLayout) findViewById(R.id.ll_sample);
        ll_sample.setOnClickListener(this);
        btn_verification = (Button) findViewById(R.id.btn_verification);
        btn_verification.setOnClickListener(this);
        iv_camera = (ImageView)findViewById(R.id.camera_upload_work_iv);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp1 = iv_camera.getLayoutParams();
        // 4:3 的显示比例
        lp1.height = (int) (width / 4.0F * 3.0F);
        // Height is 3/4 of the screen width, for example 1080 px wide gives 1080 / 4 * 3 = 810 px,
        // matching the 4:3 crop.
        iv_camera.setLayoutParams(lp1);
        iv_camera.setOnClickListener(this);

        // The activity passes itself to getInstance and implements QiniuUploadUitlsListener, whose
        // getToken, onSucess and onError methods below carry the token and upload steps.
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_upload_work_iv:
                // The picker dialog opens only for a logged-in user; otherwise this method does
                // nothing for the tap.
                if (isLogin()) {
                    imageCrop.showFixedDialog("选择图片来源");
                }
                break;
            case R.id.ll_sample:
                Intent intent1 = new Intent(this, SamplePhotoActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_verification:
                // Without a cropped photo the user gets a toast and no token is requested; with
                // one, the token URL is GET_VERIFICATION_TOKEN with the current user id appended
                // as mid.
                if (file == null) {
                    ToastUtil.showToast(this, "请选择照片！");
                    return;
                }
                //请求token
                 qiNiuUploadUtils.getToken(UrlConstants.GET_VERIFICATION_TOKEN+"&mid="+YiKaoApplication.getUserId_2());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1004 and 1005 crop a gallery image or a camera shot at 4:3, 1001 and 1002 hand
        // the camera image or gallery uri to Util's other crop helpers, and 1003 carries the crop
        // result.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) Util.doCropCameraImage(imageCrop);
                break;
            case 1002:
                // data.getData() is the chosen image's uri, so both the OK result and a non-null
                // intent are required.
                if (resultCode == Activity.RESULT_OK && data != null)
                    Util.doCropPhotoImage(this, data.getData(), imageCrop);
                break;
            case 1003:
                // This case checks the returned intent but not resultCode; the cropped image is
                // read from GLOBAL_CROPPED_PATH rather than from data.
                if (data != null) {
                    try {
                        // If either call throws OutOfMemoryError the error is only printed and any
                        // field not yet assigned keeps its earlier value, so file can stay null
                        // and keep the upload blocked.
                        bitmap = Util.getCompressedBitmap(this, YiKaoApplication.GLOBAL_CROPPED_PATH);
                        file = BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    // The preview switches to FIT_CENTER and shows the image only when a bitmap
                    // was loaded.
                    if (bitmap != null) {
                        iv_camera.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iv_camera.setImageBitmap(bitmap);
                    }
                    if (!isLogin()) {
                    }
                }
                break;
            case 1004: // 选择相册进行裁切
                if (resultCode == Activity.RESULT_OK && data != null)
                    Util.doFixedCropPhotoImage(this, data.getData(), imageCrop, 4, 3);
                break;
            case 1005: // 通过拍照进行裁切
                if (resultCode == Activity.RESULT_OK)
                    Util.doFixedCropCameraImage(imageCrop, 4, 3);
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dialog.dismiss();
        }

        ;
    };

    private void doCompress() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("正在压缩图片...");
        dialog.show();
        new Thread() {
            public void run() {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                // 读取图片尺寸
                float width = opt.outWidth;
                float height = opt.outHeight;
                WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                float realWidth = screenWidth;
                float realHeight = screenHeight;
                // 缩放值
                int widthRatio = (int) Math.ceil(width / (float) realWidth);
                int heightRatio = (int) Math.ceil(height / (float) realHeight);

                opt.inSampleSize = 1;

                //压缩到适合手机屏幕的规格
                if (widthRatio > 1 || heightRatio > 1) {
                    if (widthRatio > heightRatio) opt.inSampleSize = widthRatio;
                    else opt.inSampleSize = heightRatio;
                }

                opt.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 90;
                // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
                while (baos.toByteArray().length / 1024 > 200) {
                    // 重置baos即清空baos
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(new File(
                            Environment.getExternalStorageDirectory().getAbsolutePath(), "after.jpg"));
                    baos.writeTo(fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }

            ;
        }.start();
    }

    /**
     * Reached after an upload that getToken started, so upLoadDialog already exists; the screen
     * shows a toast and closes.
     */
    @Override
    public void onSucess(String fileUrl, JSONObject jsonObject) {

        upLoadDialog.dismiss();
        ToastUtil.showToast(getApplicationContext(),"成功");
        finish();
    }

    /**
     * An error can arrive before getToken has created the dialog, hence the null check.
     */
    @Override
    public void onError(int errorCode, String msg) {
        if (upLoadDialog != null) {
            upLoadDialog.dismiss();
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Proceeds only when the response is non-null and its success flag is true; the string under
     * "data" goes to uploadFile, and the dialog is created before the upload starts so onSucess
     * can dismiss it.
     */
    @Override
    public void getToken(JSONObject jsonObject) {
        if(jsonObject!=null && jsonObject.optBoolean("success")){
            upLoadDialog = new ProgressDialog(this);
            upLoadDialog.setTitle("正在上传...");
            upLoadDialog.show();
            qiNiuUploadUtils.uploadFile(jsonObject.optString("data"));
        }
    }
}
