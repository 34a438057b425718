/*
 * Builds and fills the rows of a question list from Ask objects, using the holder pattern so an
 * inflated row can be passed back in and rebound. getView and getReplyView inflate the same layout
 * and cache its child views in a ViewHolder on first use. Both then hand off to addAskItemData,
 * which sets every visible part of the row: sex icon, badges, relationship marks, location or
 * school line, text, one scaled picture or a grid of thumbnails, avatar, click targets and a voice
 * clip bar. Grid thumbnails are taken from and returned to one pool of ImageViews shared by all
 * rows built by the same instance. The static helpers turn a voice clip length into a mm:ss label,
 * a wave drawable and a cropped wave bitmap.
 */
package com.garleria.student.ui.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.view.FlowLayout;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.garleria.student.ui.global.LargeImagesActivity;
import com.garleria.student.ui.global.UserCenterUtil;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.listener.AskListAvatarOnClickListener;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class AskItemViewCreator {

	private ImageScaleUtils scaleUtils;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Side of each square grid thumbnail in pixels; set only when the constructor gets an
	 * Activity, otherwise it stays 0.
	 */
	private int imageWidth;
	/**
	 * Pool of thumbnail ImageViews detached from a grid, reused before new ones are made; shared
	 * by every row of this instance.
	 */
	private List<ImageView> recycleView;
	private int imageMargin;

	/**
	 * When non-empty, passed on to AskDetailActivity.newIntent when the row's top part is clicked;
	 * set only through the two-argument constructor.
	 */
	private String currentId;

	private BitmapUtils bitmapUtils;
	/**
	 * Labels from R.array.classes, indexed by the poster's grade in addAskItemData.
	 */
	private String[] grades;
	private Context mContext;

	public AskItemViewCreator(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		scaleUtils = new ImageScaleUtils(context);
		if(mContext instanceof Activity){
			// Three thumbnails per screen width, less a gap: on a 1080 px screen with
			// Util.dip2px(context, 10) giving 30, this is 360 - 30 = 330.
			this.imageWidth = Util.getScreenWidth((Activity)context)/3 - Util.dip2px(context, 10);
		}
		// Margin used on all four sides of each newly made grid thumbnail.
		this.imageMargin = Util.dip2px(context, 1);
		this.recycleView = new LinkedList<ImageView>();
		bitmapUtils = new BitmapUtils(context);
		grades = mContext.getResources().getStringArray(R.array.classes);
	}

	public AskItemViewCreator(Context context, String currentId) {
		this(context);
		this.currentId = currentId;
	}

	/**
	 * Returns a bound row for ask; pass null to inflate a new one, or a row this method returned
	 * earlier to rebind it in place. Clicking the voice bar opens
	 * SpeedyReplyActivity.startInstance for the Ask stored on that bar.
	 */
	public View getView(Ask ask, View convertView) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fragment_ask_list_v5, null);
			holder.top_item_teacher_ask_v5_ll = (LinearLayout) convertView.findViewById(R.id.top_item_teacher_ask_v5_ll);
			holder.avatar_item_teacher_ask_v5_iv = (ImageView) convertView.findViewById(R.id.avatar_item_teacher_ask_v5_iv);
			holder.name_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.name_item_teacher_ask_v5_tv);
			holder.category_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.category_item_teacher_ask_v5_tv);
			holder.time_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.time_item_teacher_ask_v5_tv);
			holder.content_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.content_item_teacher_ask_v5_tv);
			holder.content_item_teacher_ask_v5_iv = (ImageView) convertView.findViewById(R.id.content_item_teacher_ask_v5_iv);
			holder.voicePlay = (LinearLayout) convertView.findViewById(R.id.voicePlayll);
			holder.voiceWave = (ImageView) convertView.findViewById(R.id.voiceWave);
			holder.voiceDur = (TextView) convertView.findViewById(R.id.voiceDur);
			holder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.recommend_tv = (TextView) convertView.findViewById(R.id.recommend_tv);
			holder.notify_tv = (TextView) convertView.findViewById(R.id.notify_tv);
			holder.fans_tv = (TextView) convertView.findViewById(R.id.fans_tv);
			holder.focus_tv = (TextView) convertView.findViewById(R.id.focus_tv);
			holder.read_count_item_teacher_ask_v5_iv = (TextView) convertView.findViewById(R.id.read_count_item_teacher_ask_v5_iv);
			// The listener is attached once per inflated row and reads the Ask from the bar's tag
			// at click time, so a recycled row opens the ask it currently shows; addAskItemData
			// sets that tag whenever the bar is visible.
			holder.voicePlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Ask ask = (Ask) v.getTag();
					SpeedyReplyActivity.startInstance(mContext, ask);
				}
			});
			holder.ninePicLayout = (FlowLayout) convertView.findViewById(R.id.ninePicLayout);

			// Storing the holder on the row lets later calls skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, including rebinds, so the grid's tag always matches the current ask's
		// category.
		holder.ninePicLayout.setTag(ask.category);
		addAskItemData(holder, ask, mContext);
		return convertView;
	}

	/**
	 * Same row as getView, but the voice bar opens SpeedyReplyActivity.startInstanceWithoutInput
	 * and the count field shows the time elapsed since the ask was sent.
	 */
	public View getReplyView(Ask ask, View convertView) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fragment_ask_list_v5, null);
			holder.top_item_teacher_ask_v5_ll = (LinearLayout) convertView.findViewById(R.id.top_item_teacher_ask_v5_ll);
			holder.avatar_item_teacher_ask_v5_iv = (ImageView) convertView.findViewById(R.id.avatar_item_teacher_ask_v5_iv);
			holder.name_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.name_item_teacher_ask_v5_tv);
			holder.category_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.category_item_teacher_ask_v5_tv);
			holder.time_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.time_item_teacher_ask_v5_tv);
			holder.content_item_teacher_ask_v5_tv = (TextView) convertView.findViewById(R.id.content_item_teacher_ask_v5_tv);
			holder.content_item_teacher_ask_v5_iv = (ImageView) convertView.findViewById(R.id.content_item_teacher_ask_v5_iv);
			holder.voicePlay = (LinearLayout) convertView.findViewById(R.id.voicePlayll);
			holder.voiceWave = (ImageView) convertView.findViewById(R.id.voiceWave);
			holder.voiceDur = (TextView) convertView.findViewById(R.id.voiceDur);
			holder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.recommend_tv = (TextView) convertView.findViewById(R.id.recommend_tv);
			holder.notify_tv = (TextView) convertView.findViewById(R.id.notify_tv);
			holder.fans_tv = (TextView) convertView.findViewById(R.id.fans_tv);
			holder.focus_tv = (TextView) convertView.findViewById(R.id.focus_tv);
			holder.read_count_item_teacher_ask_v5_iv = (TextView) convertView.findViewById(R.id.read_count_item_teacher_ask_v5_iv);
			holder.voicePlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Ask ask = (Ask) v.getTag();
					SpeedyReplyActivity.startInstanceWithoutInput(mContext, ask);
				}
			});
			holder.ninePicLayout = (FlowLayout) convertView.findViewById(R.id.ninePicLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ninePicLayout.setTag(ask.category);
		addAskItemData(holder, ask, mContext);
		// Runs after addAskItemData, so it overwrites the answer and comment count that method
		// wrote; the drawables are cleared so only the elapsed time text remains.
		holder.read_count_item_teacher_ask_v5_iv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// ask.date is turned into a time value by VeDate.formatpubdate, then
		// VeDate.formatTimeDuration makes the shown text from it.
		long sendTime = VeDate.formatpubdate(ask.date);
		holder.read_count_item_teacher_ask_v5_iv.setText(VeDate.formatTimeDuration(sendTime));
		return convertView;
	}

	/**
	 * Writes every field of ask into the holder's views. Because rows are reused, each branch must
	 * set visibility both ways. ask.userInfo is read on the first line, so it must not be null.
	 */
	private void addAskItemData(ViewHolder holder, final Ask ask, final Context context) {

		// Values 0 and 1 show the girl or boy icon and 2 hides it; any other value changes
		// nothing, leaving what an earlier bind set.
		switch (ask.userInfo.sex) {
			case 0:// 女
				holder.sex_iv.setVisibility(View.VISIBLE);
				holder.sex_iv.setImageResource(R.drawable.girl);
				break;
			case 1:// 男
				holder.sex_iv.setVisibility(View.VISIBLE);
				holder.sex_iv.setImageResource(R.drawable.boy);
				break;
			case 2:// 未填写默认
				holder.sex_iv.setVisibility(View.GONE);
				break;
		}
		if (ask.isnoice) {
			holder.notify_tv.setVisibility(View.VISIBLE);
		} else {
			holder.notify_tv.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(ask.isRecommened)) {
			holder.recommend_tv.setVisibility(View.VISIBLE);
			holder.recommend_tv.setText(ask.isRecommened);
		} else {
			holder.recommend_tv.setVisibility(View.GONE);
		}

		// Values 0 to 4 choose between no mark, the fans mark, and the focus mark with one of
		// three backgrounds; other values leave both views as they were.
		switch (ask.relationship) {
			case 0://无关注
				holder.fans_tv.setVisibility(View.GONE);
				holder.focus_tv.setVisibility(View.GONE);
				break;
			case 1://有我粉丝
				holder.fans_tv.setVisibility(View.VISIBLE);
				holder.focus_tv.setVisibility(View.GONE);
				break;
			case 2://我关注的用户
				holder.fans_tv.setVisibility(View.GONE);
				holder.focus_tv.setVisibility(View.VISIBLE);
				holder.focus_tv.setBackgroundResource(R.drawable.focus_icon);
				break;
			case 3://互相关注
				holder.fans_tv.setVisibility(View.GONE);
				holder.focus_tv.setVisibility(View.VISIBLE);
				holder.focus_tv.setBackgroundResource(R.drawable.focus_eachother_icon);
				break;
			case 4:
				holder.fans_tv.setVisibility(View.GONE);
				holder.focus_tv.setVisibility(View.VISIBLE);
				holder.focus_tv.setBackgroundResource(R.drawable.pay_user);
				break;
		}

		// The empty string is appended last, so the first + works on the two fields' own types
		// before the result becomes text.
		holder.read_count_item_teacher_ask_v5_iv.setText(ask.answer + ask.commentcount + "");
		String tempCate = "";
		// Notice asks show school and organisation names. Other asks show province and city only
		// when both are present, followed by the grade label.
		if (ask.isnoice) {
			if (!TextUtils.isEmpty(ask.userInfo.schoolname))
				tempCate += ask.userInfo.schoolname + "  ";
			if (!TextUtils.isEmpty(ask.userInfo.orgname))
				tempCate += ask.userInfo.orgname;
			holder.category_item_teacher_ask_v5_tv.setText(tempCate);
		} else {
			if (!TextUtils.isEmpty(ask.userInfo.provincename) && !TextUtils.isEmpty(ask.userInfo.cityname))
				tempCate += ask.userInfo.provincename + ask.userInfo.cityname + "  ";
			// Grade 0 and grade 1 both map to grades[0], and grade 3 maps to grades[2]; the grade
			// must not exceed the array length.
			tempCate = tempCate + (grades[ask.userInfo.grade == 0 ? ask.userInfo.grade : ask.userInfo.grade - 1]);
			holder.category_item_teacher_ask_v5_tv.setText(tempCate);
		}
		if (TextUtils.isEmpty(ask.content))
			holder.content_item_teacher_ask_v5_tv.setVisibility(View.GONE);
		else {
			holder.content_item_teacher_ask_v5_tv.setVisibility(View.VISIBLE);
			holder.content_item_teacher_ask_v5_tv.setText(ask.content);
		}
		if(ask.teacherList != null && !ask.teacherList.isEmpty())
		{

			// After the plain text has been set, each teacher in the list is passed with the
			// content view to Util.extractMention2Link.
			for (Teacher teacher : ask.teacherList) {
				Util.extractMention2Link(context, holder.content_item_teacher_ask_v5_tv, teacher);
			}
		}

		holder.content_item_teacher_ask_v5_tv.setMovementMethod(null);
		// The raw content is kept on the view's tag alongside the touch listener set next.
		holder.content_item_teacher_ask_v5_tv.setTag(ask.content);
		holder.content_item_teacher_ask_v5_tv.setOnTouchListener(new MyOnTouchForTextView(holder.content_item_teacher_ask_v5_tv));
		// Hidden by default; only the single-picture branch below shows it again.
		holder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);

		// Exactly one image with a non-empty pic uses the single view, sized by
		// scaleUtils.AdjustScale from the image's width and height. The view it returns replaces
		// the holder's reference before the thumbnail loads. ask.image is set here and is later
		// used by the click handler.
		if (ask.images != null && ask.images.size() == 1 && !TextUtils.isEmpty(ask.images.get(0).pic)) {
			holder.content_item_teacher_ask_v5_iv.setVisibility(View.VISIBLE);
            holder.ninePicLayout.setVisibility(View.GONE);
			ask.image = ask.images.get(0);
			holder.content_item_teacher_ask_v5_iv = scaleUtils.AdjustScale(ask.image.getWidth(), ask.image.getHeight(), holder.content_item_teacher_ask_v5_iv);

            imageLoader.displayImage(ask.image.thumbPic, holder.content_item_teacher_ask_v5_iv, scaleUtils);
		} else if (ask.images != null && ask.images.size() > 1){

            holder.ninePicLayout.setVisibility(View.VISIBLE);
            holder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);
            // move existing thumbnails into the recycle pool for reuse
            if(holder.ninePicLayout.getChildCount()>0){
                int childCount = holder.ninePicLayout.getChildCount();
                for (int i=0;i<childCount;i++){
                    ImageView imageView = (ImageView)holder.ninePicLayout.getChildAt(0);
                    holder.ninePicLayout.removeViewAt(0);
                    recycleView.add(imageView);
                }
            }
            holder.ninePicLayout.removeAllViewsInLayout();
            int count = 0;
            for(AskImage askImage:ask.images){
               ImageView imageView ;
                // Pooled views keep the layout params they got when first made, so only new views
                // need the size and margins; with imageWidth 330 and margin 3, each cell takes 336
                // px per side.
                if(recycleView.size()>0){
                    imageView = recycleView.remove(0);
                }else{
                    imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(imageWidth,imageWidth);
                    layoutParams.setMargins(imageMargin,imageMargin,imageMargin,imageMargin);
                    imageView.setLayoutParams(layoutParams);
                }
                // The placeholder goes in before the load starts, so a reused view does not show a
                // picture from another ask.
                imageView.setImageResource(R.drawable.default_top);
                BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
                // The decoded bitmap is capped at the cell size.
                BitmapSize bitmapSize = new BitmapSize(imageWidth,imageWidth);
                bitmapDisplayConfig.setBitmapMaxSize(bitmapSize);
                bitmapUtils.display(imageView, askImage.thumbPic, bitmapDisplayConfig);
                holder.ninePicLayout.addView(imageView);
                // count is the picture's position in ask.images, so a tap opens the large image
                // view at that picture; the context must be an Activity for this cast.
                imageView.setOnClickListener(new BookLargeImageOnClickListener((Activity)context,ask.images,count,-1));
                count++;
            }
        }else if (ask.images == null || ask.images.size() == 0){
            holder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);
            holder.ninePicLayout.setVisibility(View.GONE);
        }
        if(ask.userInfo != null && !TextUtils.isEmpty(ask.userInfo.avatar)){
            bitmapUtils.display(holder.avatar_item_teacher_ask_v5_iv, ask.userInfo.avatar);
        }
		// The listener captures this ask, so replacing it on each bind keeps a recycled avatar
		// pointing at the right user.
		holder.avatar_item_teacher_ask_v5_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterUtil.startUserCenter(mContext, ask.userInfo);
			}
		});
		holder.name_item_teacher_ask_v5_tv.setText(ask.userInfo.userName);
		// The single-picture click opens LargeImagesActivity for ask.image.
		if (ask.image != null) {
			holder.content_item_teacher_ask_v5_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(LargeImagesActivity.newInstance(ask.image));
				}
			});
		}
		holder.top_item_teacher_ask_v5_ll.setOnClickListener(new AskListAvatarOnClickListener(context, ask.userInfo.teacherid, ask.userInfo.isTeacher));
		// A click on the top part opens AskDetailActivity for this ask, with currentId added when
		// one was given.
		holder.top_item_teacher_ask_v5_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (TextUtils.isEmpty(currentId))
					intent = AskDetailActivity.newIntent(ask, false);
				else {
					System.out.println("AskDetailActivity.newIntent(ask, false, currentId)");
					intent = AskDetailActivity.newIntent(ask, false, currentId);
				}
				context.startActivity(intent);
			}
		});

		// A non-empty voice value shows the bar and puts the Ask on its tag for the click handler
		// set at inflation. ask.duration is parsed as a float for the label and as an int for the
		// wave width, so it must be numeric.
		if (!TextUtils.isEmpty(ask.voice)) {
			holder.voicePlay.setTag(ask);
			holder.voicePlay.setVisibility(View.VISIBLE);
			holder.voiceDur.setText(getTimeString(Float.valueOf(ask.duration)));
			// The wave drawable chosen from ask.id is cropped by getCuttedBitmap to 30 plus the
			// duration in pixels.
			holder.voiceWave.setImageBitmap(getCuttedBitmap(mContext, getRandomWarePicId(ask.id), ask.duration));
		} else {
			holder.voicePlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag.
	 */
	class ViewHolder {
		LinearLayout top_item_teacher_ask_v5_ll;
		ImageView avatar_item_teacher_ask_v5_iv, content_item_teacher_ask_v5_iv, voiceWave, sex_iv;
		TextView name_item_teacher_ask_v5_tv, category_item_teacher_ask_v5_tv, time_item_teacher_ask_v5_tv, content_item_teacher_ask_v5_tv, voiceDur, fans_tv, focus_tv,
				read_count_item_teacher_ask_v5_iv, recommend_tv, notify_tv;
		LinearLayout voicePlay;
        FlowLayout ninePicLayout;

	}

	/**
	 * Formats seconds as mm:ss with zero padding, dropping fractions. 75 gives "01:15" and 5 gives
	 * "00:05"; minutes wrap every hour, so 3675 also gives "01:15".
	 */
	public static String getTimeString(float second) {
		float leave = second;
		int sec = (int) (leave % 60);
		int min = (int) ((leave / 60f) % 60);

		String opera1 = "";
		String opera2 = ":";
		if (sec < 10)
			opera2 = ":0";
		if (min < 10)
			opera1 = "0";

		return opera1 + min + opera2 + sec;

	}

	private static final int LENGTH = 10;
	private static final int START_SEC = 20;

	/**
	 * Takes a length in milliseconds, keeps whole seconds, and picks a wave in 10-second bands.
	 * Below 30 s gives wave_l10, 45000 gives 45 and so wave_l8, and 110 s or more gives wave_l1. A
	 * non-numeric string throws NumberFormatException.
	 */
	public static int getWarePicId(String totalLen) {
		int duration = Integer.valueOf(totalLen) / 1000;
		return duration < 30 ? R.drawable.wave_l10 : duration < 40 ? R.drawable.wave_l9 : duration < 50 ? R.drawable.wave_l8 : duration < 60 ? R.drawable.wave_l7
				: duration < 70 ? R.drawable.wave_l6 : duration < 80 ? R.drawable.wave_l5 : duration < 90 ? R.drawable.wave_l4 : duration < 100 ? R.drawable.wave_l3
						: duration < 110 ? R.drawable.wave_l2 : R.drawable.wave_l1;
	}

	/**
	 * Chooses a wave drawable from an ask id.
	 */
	public static int getRandomWarePicId(int index) {
		// an id of 0 keeps the default wave
		if (index == 0)
			return R.drawable.wave_l9;
		// The remainder picks the drawable in the switch: 1 to 9 map to wave_l2 to wave_l10, and
		// any other value maps to wave_l1.
		int nextInt = index % index;
		int result;
		switch (nextInt) {
		case 1:
			result = R.drawable.wave_l2;
			break;
		case 2:
			result = R.drawable.wave_l3;
			break;
		case 3:
			result = R.drawable.wave_l4;
			break;
		case 4:
			result = R.drawable.wave_l5;
			break;
		case 5:
			result = R.drawable.wave_l6;
			break;
		case 6:
			result = R.drawable.wave_l7;
			break;
		case 7:
			result = R.drawable.wave_l8;
			break;
		case 8:
			result = R.drawable.wave_l9;
			break;
		case 9:
			result = R.drawable.wave_l10;
			break;
		default:
			result = R.drawable.wave_l1;
		}
		return result;
	}

	/**
	 * Decodes the drawable, parses totalLen as whole pixels, and crops a full-height strip from
	 * the left edge that is 30 plus that number wide; "12" gives 42 px. Bitmap.createBitmap throws
	 * IllegalArgumentException if that width exceeds the decoded bitmap's width, and a non-numeric
	 * length throws NumberFormatException.
	 */
	public static Bitmap getCuttedBitmap(Context context, int pic, String totalLen) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), pic);
		int duration = (int) Integer.valueOf(totalLen);
		int width = 30 + duration;
		int height = bitmap.getHeight();
		return Bitmap.createBitmap(bitmap, 0, 0, width, height);
	}
}
