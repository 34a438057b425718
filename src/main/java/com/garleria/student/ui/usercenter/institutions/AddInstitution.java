/*
 * Collects an application to add a training organisation. It gathers a name, a training category
 * picked on a separate list screen, optional phones, website and address, and up to three
 * certificate photos in a fixed three-cell grid. Tapping an empty cell opens a picture-source
 * dialog. The camera or gallery result is cropped, previewed in the tapped cell, and uploaded
 * after an upload token is fetched; the returned file name is stored in map under that cell's
 * slot. The field iv links the tap, the crop result and the upload callbacks. Submitting validates
 * the form and sends everything as one GET request.
 */
package com.garleria.student.ui.usercenter.institutions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.UserInfoChooseWhiteActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <p>添加机构
 */
public class AddInstitution extends CustomActionBarActivity implements QiNiuUploadUtils.QiniuUploadUitlsListener {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    /**
     * Its tag holds the id of the chosen training category, set from the chooser result with
     * request code 96; a null tag means no category was chosen and blocks submission.
     */
    @ViewInject(R.id.cate_name_tv)
    private TextView cate_name_tv;
    @ViewInject(R.id.infoImageLayout)
    private GridView infoImageLayout;
    @ViewInject(R.id.et_ad_phone)
    private EditText et_ad_phone;
    @ViewInject(R.id.et_con_phone)
    private EditText et_con_phone;
    @ViewInject(R.id.et_website)
    private EditText et_website;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.cate_name_ll)
    private View cate_name_ll;

    private String orgName;
    private ImageCrop imageCrop;
    /**
     * Placeholder images for the three grid slots, indexed by slot position 0 to 2; also used to
     * reset a slot after a failed upload.
     */
    private int[] defPicsId = {R.drawable.defcer1, R.drawable.defcer2, R.drawable.defcer3};
    /**
     * Uploaded file names keyed by slot: 0 is sent as idcard and is required, 1 as license and 2
     * as license1. A slot that already has a name ignores taps.
     */
    private Map<Integer, String> map = new HashMap<>();
    private QiNiuUploadUtils qiNiuUploadUtils;
    /**
     * Image view of the slot being filled; its tag is the slot position, read by the crop result,
     * the upload callbacks and onSaveInstanceState.
     */
    private ImageView iv;
    private CertificateAdapter adapter;

    public static void startInstance(Context context){
        context.startActivity(new Intent(context, AddInstitution.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_institution_layout);
        initView();
        // Made anew while the camera or crop screen was open: a stand-in keeps the tapped slot and
        // its preview until the grid shows that cell.
        if (savedInstanceState != null && savedInstanceState.containsKey("slot")) {
            iv = new ImageView(this);
            iv.setTag(savedInstanceState.getInt("slot"));
        }
        imageCrop = new ImageCrop(this);
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
        initListener();
    }
    private void initView(){
        ViewUtils.inject(this);
        adapter = new CertificateAdapter();
        infoImageLayout.setAdapter(adapter);
        operationTextView.setText("提交");
    }
    private void initListener(){
        cate_name_ll.setOnClickListener(this);
        operationTextView.setOnClickListener(this);
        infoImageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only slots without a stored file name open the picker. The tapped cell's image
                // view is kept so the crop result can show its preview there.
                if(TextUtils.isEmpty(map.get(position))){
                    imageCrop.showDialog("选择图片来源");
                    iv = (ImageView)view.findViewById(R.id.iv);
                    iv.setTag(position);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.operation_myactionbar_v7_tv:
                if(checkData()){
                    try {
                        String license;
                        // Certificate slots 1 and 2 are optional, so a missing name is sent as an
                        // empty parameter rather than the text null that string concatenation
                        // would produce.
                        if(map.get(1) == null){
                            license = "";
                        }else{
                            license = map.get(1);
                        }
                        String license1;
                        if(map.get(2) == null){
                            license1 = "";
                        }else{
                            license1 = map.get(2);
                        }

                        // Name, address and website may hold spaces or non-ASCII text and are
                        // URL-encoded as UTF-8; the phones and uploaded file names are appended as
                        // they are. etype is the category id from the tag, and idcard is present
                        // because checkData required slot 0.
                        String requestUrl = UrlConstants.ADD_NEW_ORG +"&mid="+ YiKaoApplication.getUserId_2()
                                              +"&etype="+ cate_name_tv.getTag()
                                              +"&orgname="+ URLEncoder.encode(et_name.getText().toString().trim(),"utf-8")
                                              +"&address="+ URLEncoder.encode(et_address.getText().toString().trim(),"utf-8")
                                              +"&phone="+ et_ad_phone.getText().toString().trim()
                                              +"&mobile="+ et_con_phone.getText().toString().trim()
                                              +"&weburl="+ URLEncoder.encode(et_website.getText().toString().trim(),"utf-8")
                                              +"&idcard="+ map.get(0)
                                              +"&license="+ license
                                              +"&license1="+ license1;
                        RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Only a true success flag closes the screen; a false flag, or a
                                // network failure (no error listener is passed), leaves the form
                                // filled in.
                                if(response.optBoolean("success")){
                                    toast("您的申请信息已经提交,我们将在2个工作日内与您取得联系,谢谢您的支持!");
                                    EventBus.getDefault().post(new MessageEvent("审核中",MessageEvent.MessageType.MY_RESUME_ACTIVITY_RESUME));
                                    finish();
                                }
                            }
                        }, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cate_name_ll:
                String[] temps=getResources().getStringArray(R.array.training_course);
                // Category ids are 1-based positions in the training_course array: a three-item
                // array yields ids 1, 2 and 3, and the chosen one returns as the Conditions id
                // stored in the tag.
                int idCunt = 1;
                List<com.garleria.student.bean.Conditions> lists=new ArrayList<com.garleria.student.bean.Conditions>();
                for(String str:temps){
                    lists.add(new com.garleria.student.bean.Conditions(idCunt++, str));
                }
                // Request code 96 is matched in onActivityResult, where a result code of 101
                // carries the chosen item.
                UserInfoChooseWhiteActivity.startInstance(this, "培训科目", lists, 96);
                break;
        }
    }
    // 校验是否有输入框为空
    private boolean checkData() {
        boolean flag = false;

        orgName = et_name.getText().toString().trim();

        // Checks run in order and only the first failure is shown. Phones are optional, but a
        // non-empty one needs at least 7 characters after trimming, so 1234567 passes and 123456
        // fails.
        if (TextUtils.isEmpty(orgName)) {
            toast("请填写机构名称");
        }
        else if (cate_name_tv.getTag() == null){
            toast("请选择培训类型");
        }
        else if (map.get(0) == null){
            toast("请上传负责人身份证照");
        }
        else if (!TextUtils.isEmpty(et_ad_phone.getText().toString().trim()) && et_ad_phone.getText().toString().trim().length() < 7){
            toast("请输入正确的招生电话");
        }
        else if (!TextUtils.isEmpty(et_con_phone.getText().toString().trim()) && et_con_phone.getText().toString().trim().length() < 7){
            toast("请输入正确的联系电话");
        }
        else {
            flag = true;
        }

        return flag;
    }
    /**
     * Fixed three-cell grid, one cell per certificate slot; items carry no data, and the position
     * is the slot number.
     */
    private class CertificateAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new cell that shows the slot's placeholder. Upload previews
            // are set only on the tapped cell, in onActivityResult, or on the cell that takes a
            // stand-in's place.
            View view = View.inflate(AddInstitution.this, R.layout.item_organization_pic,null);
            ImageView iv = (ImageView)view.findViewById(R.id.iv);
            iv.setImageResource(defPicsId[position]);
            ImageView tapped = AddInstitution.this.iv;
            // When the tracked view is detached, such as the one built in onCreate after
            // recreation or a cell the grid has dropped, this new cell for the same slot takes
            // over. It copies any preview and becomes the view that later callbacks update.
            if (tapped != null && tapped.getWindowToken() == null && tapped.getTag().equals(position)) {
                if (tapped.getDrawable() != null) {
                    iv.setScaleType(tapped.getScaleType());
                    iv.setImageDrawable(tapped.getDrawable());
                }
                iv.setTag(position);
                AddInstitution.this.iv = iv;
            }
            return view;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // A chooser result is recognised by result code 101 and then dispatched on request code;
        // only 96, the category chooser, is handled.
        if (resultCode == 101) {
            Conditions conditions = (Conditions) data.getSerializableExtra("re_pro");
            switch (requestCode) {
                case 96:
                    cate_name_tv.setText(conditions.ename);
                    cate_name_tv.setTag(conditions.id);
                    break;
            }
        }
        switch (requestCode) {
            // 1001 and 1002 are the camera and gallery results, both handed on to cropping; 1003
            // is handled as the cropped image, read from GLOBAL_CROPPED_PATH.
            case 1001:
                if (resultCode == RESULT_OK) {
                    Util.doCropCameraImage(imageCrop);
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK && data != null) {
                    Util.doCropPhotoImage(this, data.getData(), imageCrop);
                }
                break;
            case 1003:
                if (data != null) {

                    Bitmap bitmap = null;
                    try {
                        // The compressed bitmap is written back over the cropped file at the same
                        // path. On OutOfMemoryError the bitmap stays null and the preview is
                        // skipped, but the token request below still runs.
                        bitmap = Util.getCompressedBitmap(this, YiKaoApplication.GLOBAL_CROPPED_PATH);
                        BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setImageBitmap(bitmap);
                    }

                    // Uploading takes two steps: this asks for a token, and getToken starts the
                    // upload once the token arrives.
                    qiNiuUploadUtils.getToken(UrlConstants.GET_ORG_TOKEN+"&mid="+YiKaoApplication.getUserId_2());
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (iv != null) {
            // Only the slot number survives recreation; onCreate turns it back into a detached
            // view, which the grid's getView swaps for the real cell.
            outState.putInt("slot", (int) iv.getTag());
        }
    }

    @Override
    public void onEvent(MessageEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onSucess(String fileUrl, JSONObject jsonObject) {
        dismissLoadingDialog();
        // The returned file name is stored under the current view's slot, which marks that slot as
        // filled for taps and for submission.
        map.put((int) iv.getTag(), jsonObject.optString("filename"));
    }

    @Override
    public void onError(int errorCode, String msg) {
        dismissLoadingDialog();
        toast("图片上传失败");
        // Resets the slot to its placeholder; map is left unchanged, so the slot stays tappable
        // for another try.
        iv.setImageResource(defPicsId[(int) iv.getTag()]);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void getToken(JSONObject jsonObject) {
        // A null token response does nothing. A false success flag shows the server message and
        // starts no upload, so the loading dialog appears only when an upload begins.
        if(jsonObject != null){
            if(jsonObject.optBoolean("success"))
            {
                showLoadingDialogDisCancle("正在上传...");
                qiNiuUploadUtils.uploadFile(jsonObject.optString("data"));
            }else {
                toast(jsonObject.optString("message"));
            }
        }
    }
}
