/*
 * Reads the device's images from MediaStore and groups them by album into ImageBucket objects,
 * each holding its image items with their thumbnail paths. A single shared helper keeps the
 * grouping between calls. init must run before the first getImagesBucketList, because the content
 * resolver is set only there.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统相册（MediaStore）中的图片，按所在相册分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;

	/**
	 * 相册id -> 相册
	 */
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept; later calls do nothing.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 缩略图：原图id -> 缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnailList = new HashMap<String, String>();
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		// A null cursor yields an empty map, so every image simply gets no thumbnail path.
		if (cur != null) {
			while (cur.moveToNext()) {
				// The map is keyed by image id; if two thumbnail rows share an id, the later row
				// wins.
				thumbnailList.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbnailList;
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		Map<String, String> thumbnailList = getThumbnails();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		// Newest-first order makes the first image seen in each album its newest. The
		// LinkedHashMap keeps albums in the order of their first image, so the album with the
		// latest change comes first.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cur != null) {
			while (cur.moveToNext()) {
				// Column indexes follow the order of the columns array.
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				String path = cur.getString(2);
				String bucketName = cur.getString(3);

				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					// 相册封面用最新的一张图片
					bucket.imagePath = path;
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				bucket.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = id;
				imageItem.imagePath = path;
				// This is null when the image has no thumbnail row.
				imageItem.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(imageItem);
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 获取相册列表
	 *
	 * @param refresh 是否重新读取
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// The list is a fresh copy of the map's values, so callers may reorder it; the ImageBucket
		// objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
