/*
 * Builds and rebinds list-row views for lessons with the holder pattern: a row is inflated once,
 * its child views are cached in a holder stored as the row's tag, and later calls reuse that
 * holder to fill in another lesson's fields. createLessonView serves Lesson rows with teacher
 * details and click routing to teacher and lesson detail screens. createMyLessonView serves
 * MyLesson rows with title, description, price and rating. Both pick the row background from
 * vtype, "1" for telephone lessons and "2" for SPOC lessons, and share the inflater and image
 * loader taken from the Context in the constructor.
 */
package com.garleria.student.ui.lesson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Lesson;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class LessonViewCreator {

    private LayoutInflater inflater;
    private Context mContext;
    private ImageLoader imageLoader ;

    public LessonViewCreator(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = YiKaoApplication.getImageLoaderInstance();
    }

    /**
     * Caches the child views of a fragment_lesson_item row so rebinding skips findViewById; it is
     * stored as the row's tag.
     */
    class LessonViewHolder{
        TextView lessonName ;
        TextView lessonFocus;
        TextView lessonDescribe;
        TextView teacherName;
        TextView teacherCategory;
        TextView teacherProvince;
        ImageView avatar;
        View userLayout;
        RatingBar star;
        View cardTip;
    }
    
    @SuppressLint("InflateParams")
    public View createLessonView(final Lesson lesson, View view) {
        // A null view means there is nothing to recycle, so a fresh row is inflated and its
        // listeners are wired once. The listeners never capture the lesson parameter, because the
        // row will later show other lessons; they read the current one from the avatar's tag
        // instead.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lesson_item, null);
            final LessonViewHolder viewHolder = new LessonViewHolder();
            viewHolder.lessonName = (TextView)view.findViewById(R.id.lessonName);
            viewHolder.lessonFocus = (TextView)view.findViewById(R.id.lessonFocus);
            viewHolder.lessonDescribe = (TextView)view.findViewById(R.id.lessonDescribe);
            viewHolder.teacherName = (TextView)view.findViewById(R.id.name_ask_detail_list_item_tv);
            viewHolder.teacherCategory = (TextView)view.findViewById(R.id.time_ask_detail_list_item_tv);
            viewHolder.teacherProvince = (TextView)view.findViewById(R.id.class_ask_detail_list_item_tv);
            viewHolder.avatar = (ImageView)view.findViewById(R.id.avatar_ask_detail_list_item_riv);
            viewHolder.cardTip = view.findViewById(R.id.cardTip);
            viewHolder.userLayout= view.findViewById(R.id.userLayout);
            viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Finds the avatar inside the clicked user layout and reads the Lesson that
                    // the bind step stored on it, so the teacher opened is the one currently shown
                    // in this row.
                    Lesson lesson = (Lesson) v.findViewById(R.id.avatar_ask_detail_list_item_riv).getTag();
                    mContext.startActivity(TeacherDetailActivityV3.newIntent(lesson.member.teacherid));
                }
            });
            viewHolder.star = (RatingBar) view.findViewById(R.id.star);
            // Indicator mode makes the rating bar display-only, so touches cannot change the shown
            // rating.
            viewHolder.star.setIsIndicator(true);
            
            viewHolder.cardTip.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    DialogTools
                            .getAlertDialog(mContext, "身份验证",
                                    mContext.getResources().getString(R.string.VerificationofIdentity), null)
                            .show();
                }
            });
            
            
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LessonViewHolder viewHolder = (LessonViewHolder) v.getTag();
                    Lesson lesson = (Lesson) viewHolder.avatar.getTag();
                    // vtype "1" opens the telephone-lesson detail and "2" the SPOC detail; any
                    // other value, such as "3", does nothing on click.
                    if (lesson.vtype.equals("1")) {
                        TelephoneLessonDetailActivity.startTelephoneInstance(mContext, lesson.id);
                    } else if (lesson.vtype.equals("2")) {
                        TelephoneLessonDetailActivity.startSpocsInstance(mContext, lesson.id);
                    }
                }
            });
            // The holder tag is what both the row click handler above and the bind step below read
            // back.
            view.setTag(viewHolder);
        }
        // From here on the code runs for new and recycled rows alike, overwriting each field with
        // this lesson's data.
        LessonViewHolder viewHolder = (LessonViewHolder) view.getTag();
        viewHolder.lessonName.setText(lesson.title);
        viewHolder.lessonDescribe.setText(lesson.describe);
        // Shows the sign-up count followed by the suffix meaning "people have signed up", e.g. reg
        // 12 gives "12人已报".
        viewHolder.lessonFocus.setText(lesson.reg + "人已报");
        viewHolder.teacherName.setText(lesson.member.userName);
        viewHolder.teacherCategory.setText(lesson.member.school+" "+lesson.member.pro);
        viewHolder.teacherProvince.setText(lesson.member.province);
        if (lesson.vtype.equals("1")) {
            view.setBackgroundResource(R.drawable.telephone_class_icon);
        } else if (lesson.vtype.equals("2")) {
            view.setBackgroundResource(R.drawable.spoc_class_icon);
            // A stored 0, which is also the default when unset, means no SPOC row has been bound
            // before; writing 100 makes the event post only once, the first time a vtype "2" row
            // is bound while the preference is unset.
            if(PrefHelper.getInt(mContext, "isLessonPageFirstStart", 0) == 0){
                PrefHelper.putInt(mContext, "isLessonPageFirstStart", 100);
                EventBus.getDefault().post(new MessageEvent("这里是点播课", 2));
            }
        } else if (lesson.vtype.equals("3")) {
        }
        // The identity-verification badge shows only for authenticated teachers; tapping it opens
        // the verification dialog wired at inflation.
        if (lesson.member.isAuth) {
            viewHolder.cardTip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cardTip.setVisibility(View.GONE);
        }
        // Must run on every bind so the click listeners set at inflation see the lesson now in
        // this row.
        viewHolder.avatar.setTag(lesson);
        imageLoader.displayImage(lesson.member.avatar, viewHolder.avatar);
        // Float.valueOf throws on a null or non-numeric star; the exception is swallowed and the
        // rating bar keeps whatever it showed before.
        try {
            viewHolder.star.setRating(Float.valueOf(lesson.star));
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Holder for fragment_my_lesson_item rows, tagged on the row the same way as LessonViewHolder.
     */
    class MyLessonViewHolder{
        TextView title;
        TextView description;
        TextView price;
        RatingBar rating;
    }


    @SuppressLint("InflateParams")
    public View createMyLessonView(MyLesson lesson2, View view) {
        // Delegates with isShowDetail set to true.
        return createMyLessonView(lesson2, view, true);
    }
    
    
    
    @SuppressLint("InflateParams")
    public View createMyLessonView(final MyLesson lesson, View view, boolean isShowDetail) {
        MyLessonViewHolder viewHolder;
        // Inflates unless the offered view already carries a MyLessonViewHolder; a row made by
        // createLessonView carries a LessonViewHolder and so is not reused here.
        if(null == view || null == view.getTag() || !(view.getTag() instanceof MyLessonViewHolder)){
            view = inflater.inflate(R.layout.fragment_my_lesson_item, null);
            viewHolder = new MyLessonViewHolder();
            viewHolder.title = (TextView)view.findViewById(R.id.lessonName);
            viewHolder.description = (TextView)view.findViewById(R.id.lessonDescribe);
            viewHolder.price = (TextView)view.findViewById(R.id.lessonPrice);
            viewHolder.rating = (RatingBar) view.findViewById(R.id.star);
            viewHolder.rating.setIsIndicator(true);
            view.setTag(viewHolder);
        }
        viewHolder = (MyLessonViewHolder) view.getTag();
        
        if (lesson.vtype.equals("1")) {
            view.setBackgroundResource(R.drawable.telephone_class_icon);
        } else if (lesson.vtype.equals("2")) {
            view.setBackgroundResource(R.drawable.spoc_class_icon);
        }
        
        
        String lessonTitle = lesson.title;
        viewHolder.title.setText(lessonTitle);
        viewHolder.description.setText(lesson.describe);
        // Formats price per session length, e.g. price 200 and eachtime 45 give "200元/45分钟" (yuan
        // per so many minutes).
        viewHolder.price.setText(lesson.price + "元/" + lesson.eachtime + "分钟");
        try {
            viewHolder.rating.setRating(Float.valueOf(lesson.star));
        } catch (Exception e) {
        }
        // Set on every bind rather than once, because this listener captures the current lesson
        // directly.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside MyLessonActivity a tap opens LessonDetailActivity with the whole lesson;
                // elsewhere it routes by vtype like the Lesson rows.
                if(v.getContext() instanceof MyLessonActivity){
                    mContext.startActivity(LessonDetailActivity.getInstance(mContext, lesson));
                }else if (lesson.vtype.equals("1")) {
                        TelephoneLessonDetailActivity.startTelephoneInstance(mContext, lesson.id);
                    } else if (lesson.vtype.equals("2")) {
                        TelephoneLessonDetailActivity.startSpocsInstance(mContext, lesson.id);
                    }
            }
        });
        return view;
    }
}
