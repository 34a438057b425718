/*
 * Opens a full-screen image viewer when a picture is tapped, either for a book's pages or for a
 * question's image and media list. Each constructor fills a different subset of fields. onClick
 * picks the list viewer when no book is set and an image list is present, and the book viewer
 * otherwise. Fields a constructor doesn't set reach the viewer as null, 0 or false.
 */
package com.garleria.student.ui.global.listener;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Book;
import com.garleria.student.bean.Image;
import com.garleria.student.ui.ask.utils.InputControlCompleteListener;
import com.garleria.student.ui.course.BookImageLargeActivity;
import com.garleria.student.ui.global.LargeImagesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是点击查看大图圖片的方法，使用這個类作为書架上的点击事件，使图片的展示有都效果,
 * 
 * 如果是图书的就用第一个构造方法，其他的构造方法用于图片列表的大图展示
 * 
 * 
 * 
 * 
 */
public class BookLargeImageOnClickListener implements View.OnClickListener {

	private Activity activity;

	private Book book;
	private int position;
	private int index;
	/**
	 * Copied into a new list of Image on each click, because a List<AskImage> can't be passed
	 * where an ArrayList<Image> is expected.
	 */
	private List<AskImage> images;
	private int type;
	private String userName;
	private String currentPosition;
	private InputControlCompleteListener currentlistener;
	private MediaPlayer mediaPlayer;
	private int askId;
	private boolean canComment = false;

	public BookLargeImageOnClickListener(Activity activity, Book book, int position, int index) {
		this.activity = activity;
		this.book = book;
		this.position = position;
		this.index = index;
	}

	public BookLargeImageOnClickListener(Activity activity, List<AskImage> images, int position, int index) {
		this.activity = activity;
		this.images = images;
		this.position = position;
		this.index = index;
	}

	public BookLargeImageOnClickListener(Activity activity, List<AskImage> images, int position, int index, int type, String userName) {
		this.activity = activity;
		this.images = images;
		this.position = position;
		this.index = index;
		this.type = type;
		this.userName = userName;

	}
	
	public BookLargeImageOnClickListener(Activity activity, List<AskImage> images, int position, int index, int type, String userName,String currentPosition,String askid) {
		this.activity = activity;
		this.images = images;
		this.position = position;
		this.index = index;
		this.type = type;
		this.userName =userName;
		this.currentPosition = currentPosition;
		// The id arrives as text and is parsed here; non-numeric text throws NumberFormatException
		// while the listener is being built.
		this.askId = Integer.parseInt(askid);

	}
	
	/**
	 * Media variant: carries the input-complete callback and the media player through to the
	 * viewer, and sets whether commenting is allowed.
	 */
	public BookLargeImageOnClickListener(Activity activity,
			List<AskImage> mediaList, int position2, int index2, int askId, boolean canCommnet,
			InputControlCompleteListener inputControlCompleteImpl, MediaPlayer mp) {
		this.activity = activity;
		this.images = mediaList;
		this.position = position2;
		this.index = index2;
		this.askId = askId;
		this.canComment = canCommnet;
		this.currentlistener = inputControlCompleteImpl;
		this.mediaPlayer = mp;
	}
	
	
	@Override
	public void onClick(final View view) {
	
		// For example, a listener built from a book has book set and images null, so it takes the
		// else branch.
		if (book == null && images != null) {
			ArrayList<Image> lists = new ArrayList<Image>();
			for (AskImage askImage : images) {
				lists.add(askImage);
			}
			activity.startActivity(LargeImagesActivity.newIntent(lists, position, askId, canComment, currentlistener, mediaPlayer, type, userName,currentPosition));
			
		} else {
			Intent intent = BookImageLargeActivity.newIntent(book, position, index);
			// The book viewer is started for a result with request code 0, so the calling activity
			// can receive what it returns.
			activity.startActivityForResult(intent, 0);
		}

	}
}
