/*
 * Lists album buckets from AlbumHelper in a grid. Tapping a bucket opens ImageGridActivity for a
 * result, passing that bucket's image list and the selection limit. When the grid returns
 * RESULT_OK this activity finishes too, so both screens close after a selection. The operation
 * button just backs out.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiPicSelectActivity extends CustomActionBarActivity {

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Action that ImageGridActivity uses to broadcast the selected paths.
     */
    public static final String SELECT_ACTION = "com.garleria.student.ui.messagev7.imagesupload.MultiPicSelectActivity";
	/**
	 * Static bitmap decoded from a drawable in initData and kept on the class.
	 */
	public static Bitmap bimap;
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;
	AlbumHelper helper;
	private ProgressDialog progressDialog;
	private static final int SELECT_PIC = 0;

	/**
	 * Intent key for the selection limit, read both here and in ImageGridActivity.
	 */
	public static final String EXTRA_LIMIT_SIZE = "EXTRA_LIMIT_SIZE";

	private int mLimitSize = 9;

	/**
	 * Starts the picker without requesting a result.
	 */
	public static void startInstance(Context context,int limiteSize){
		Intent intent = new Intent(context,MultiPicSelectActivity.class);
		intent.putExtra(EXTRA_LIMIT_SIZE,limiteSize);
		context.startActivity(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        setFirstTitle("相册");
        setOperationLayoutText("取消");
        operationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		mLimitSize = getIntent().getIntExtra(EXTRA_LIMIT_SIZE,9);
		// initData runs before initView so the adapter receives a non-null list; the loaded
		// buckets are then set on adapter.dataList directly.
		initData();
		initView();
		progressDialog = ProgressDialog.show(this, "", "正在加载图片...");
		dataList = helper.getImagesBucketList(true);
		adapter.dataList = dataList;
		adapter.notifyDataSetChanged();
		progressDialog.dismiss();
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

	private void initData() {
		dataList = new ArrayList<ImageBucket>();
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.append_diploma);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				ProgressDialog pd = ProgressDialog.show(MultiPicSelectActivity.this, "", "正在加载图片中...");
				// Passes the tapped bucket's image list, cast to Serializable, under request code
				// SELECT_PIC.
				startActivityForResult(ImageGridActivity.getInstance(mContext,(Serializable) dataList.get(position).imageList,mLimitSize),SELECT_PIC);
				pd.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code returning RESULT_OK finishes this activity.
		if (resultCode == RESULT_OK){
			finish();
		}
	}
}
