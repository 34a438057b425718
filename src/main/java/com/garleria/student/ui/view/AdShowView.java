/*
 * Shows ad banners in a pager that loops and advances on its own. requestAD fetches JSON, Gson
 * turns its data array into Banner objects, and updateBanner hands them to the inner adapter and
 * starts a 5-second timer. The adapter reports a near-endless page count and maps each page back
 * onto the list by modulo, so paging forward cycles through the banners. Each page fragment loads
 * the first picture of its banner, resizes the pager to that picture's aspect at screen width, and
 * opens the banner link on click. init or initWithAD must run before any update, because they
 * create the adapter.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.AdUpdateInterface;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.WebviewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdShowView extends ViewPager implements AdUpdateInterface, Runnable {

    /**
     * Log tag for the postDelayed override. It is taken from the runtime class, so a subclass logs
     * under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Set only by init or initWithAD, and null until one of them runs. updateBanner relies on it
     * being set.
     */
    ScreenSlidePagerAdapter pagerAdapter;

    public AdShowView(Context context) {
        super(context);
    }

    public AdShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the adapter and starts the network fetch right away. The banners arrive later in the
     * response callback, which calls updateBanner.
     */
    public void initWithAD(FragmentManager fragmentManager) {
        pagerAdapter = new ScreenSlidePagerAdapter(fragmentManager);
        setAdapter(pagerAdapter);
        requestAD(UrlConstants.GET_AD_V2);
    }

    /**
     * Same adapter setup without a fetch, for callers that supply banners themselves through
     * updateBanner or through requestAD with another URL.
     */
    public void init(FragmentManager fragmentManager) {
        pagerAdapter = new ScreenSlidePagerAdapter(fragmentManager);
        setAdapter(pagerAdapter);
    }

    /**
     * No error listener is passed, so a failed request leaves the pager as it was. Only a response
     * whose success flag is true reaches updateBanner.
     */
    public void requestAD(String url) {
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response.optBoolean("success")) {
                    String data = response.optJSONArray("data").toString();
                    // Gson needs the TypeToken subclass to keep the List<Banner> element type.
                    // Each JSON object's title, url, position and picture keys fill the matching
                    // fields.
                    List<Banner> lists = new Gson().fromJson(data, new TypeToken<List<Banner>>() {
                    }.getType());
                    AdShowView.this.updateBanner(lists);
                }
            }
        }, null);
    }

    /**
     * Gates the timer loop: run reposts itself only while this is true, so clearing it ends the
     * chain at the next tick even if a callback is still queued.
     */
    private boolean flagTurnPlay;

    @Override
    public void run() {
        try {
            if (flagTurnPlay) {
                // Stepping to the next index without wrapping works because getCount is
                // Integer.MAX_VALUE for two or more banners. With a single page, ViewPager clamps
                // the index back to 0.
                int currentItem = getCurrentItem();
                currentItem++;
                setCurrentItem(currentItem);
                postDelayed(this, 5000);
            }
        } catch (Exception e) {
            //处理崩溃
        }
    }

    public void startTurnPlay() {
        flagTurnPlay = true;
        // Dropping any queued run first keeps a single chain of callbacks. Otherwise a second
        // startTurnPlay call would make the pager advance twice in every 5 seconds.
        removeCallbacks(this);
        postDelayed(this, 5000);
    }

    /**
     * Overridden only to log each scheduling, including the timer's own reposts from run, before
     * delegating to View.postDelayed.
     */
    @Override
    public boolean postDelayed(@NonNull Runnable action, long delayMillis) {
        LogUtils.showInfoLog(TAG, "postDelayed = " + action.toString());
        return super.postDelayed(action, delayMillis);
    }

    /**
     * Both steps matter: removeCallbacks drops the queued tick, and the cleared flag stops a run
     * already executing from reposting itself.
     */
    public void stopTurnPlay() {
        flagTurnPlay = false;
        removeCallbacks(this);
    }

    @Override
    public void updateBanner(@NonNull List<Banner> lists) {
        if (lists.size() > 0) {
            setVisibility(VISIBLE);
            pagerAdapter.updateBanner(lists);
            pagerAdapter.notifyDataSetChanged();

            startTurnPlay();
        } else {
            setVisibility(GONE);
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter implements AdUpdateInterface {


        List<Banner> mLists = new ArrayList<>();

        /**
         * Cached list length, used as the divisor in getItem. getCount returns 0 for an empty
         * list, so getItem is not asked for a page in that case.
         */
        private int dataSize = 0;

        public ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void updateBanner(@NonNull List<Banner> lists) {
            if (lists != null || !lists.isEmpty()) {
                // The caller's list is held by reference, not copied, so later changes to it show
                // up in the pages.
                mLists = lists;
                dataSize = mLists.size();
                notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            ScreenSlidePageFragment screenSlidePageFragment = new ScreenSlidePageFragment();
            screenSlidePageFragment.setUserVisibleHint(true);
            Bundle bundle = new Bundle();
            // Maps the virtual position onto a real banner: with 3 banners, position 7 gives 7 % 3
            // = 1, the second banner. Passing it as a Parcelable argument lets the state adapter
            // recreate the fragment later.
            bundle.putParcelable("arg", mLists.get(position % dataSize));
            screenSlidePageFragment.setArguments(bundle);
            fragment = screenSlidePageFragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Two or more banners give effectively endless pages, exactly one gives a single page
            // with no looping, and none gives no pages.
            return mLists.size() > 1 ? Integer.MAX_VALUE : mLists.size() == 1 ? 1 : 0;
        }
    }

    /**
     * Must stay public static with a no-argument constructor so the framework can recreate it from
     * its arguments bundle after state is restored.
     */
    public static class ScreenSlidePageFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(true);
            // the pager that shows this page is the container it is created in
            final AdShowView adShowView = (AdShowView) container;
            // Only the first picture of the banner is used. A banner with an empty picture list
            // yields a blank ImageView with no click action.
            final Banner banner = getArguments().getParcelable("arg");
            final List<Banner.PictureBean> pictureBeenList = banner.getPicture();
            if (pictureBeenList.size() > 0) {
                Banner.PictureBean pictureBean = pictureBeenList.get(0);
                int height = pictureBean.getHeight();
                int width = pictureBean.getWidth();
                int screenWidth = Util.getScreenWidth(mContext);
                // Scales the picture's height to the full screen width and adds 1 px after integer
                // division. For example, a 1080 px screen and a 750x300 picture give 1080*300/750
                // = 432, then 433.
                int viewHeight = screenWidth * height / width + 1;

                ViewGroup.LayoutParams layoutParams = adShowView.getLayoutParams();
                // New params use the same type the parent already has, so a ListView or
                // LinearLayout parent gets params it accepts; other existing types are left as
                // they are. Every page built runs this, so the pager takes the size of the latest
                // page created.
                if (layoutParams == null) {
                    adShowView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, viewHeight));
                } else {
                    if (layoutParams instanceof AbsListView.LayoutParams) {
                        adShowView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, viewHeight));
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        adShowView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, viewHeight));
                    }
                }

                adShowView.requestLayout();
                ImageLoader.getInstance().displayImage(pictureBean.getPic(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewActivity.skipTo(mContext, banner.getUrl(), banner.getTitle() + "");
                    }
                });
            }
            return imageView;
        }
    }

    /**
     * Parsed by Gson from the ad response and carried to each page fragment as a Parcelable.
     */
    public static class Banner implements Parcelable, Serializable {
        private String title;
        private String url;
        private int position;

        private List<PictureBean> picture;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public List<PictureBean> getPicture() {
            return picture;
        }

        public void setPicture(List<PictureBean> picture) {
            this.picture = picture;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so a change on one side
         * must be mirrored on the other. A size of -1 restores picture as null, and 0 restores it
         * as an empty list.
         */
        public Banner(Parcel parcel) {
            title = parcel.readString();
            url = parcel.readString();
            position = parcel.readInt();
            int size = parcel.readInt();
            if (size >= 0) {
                picture = new ArrayList<>();
                for (int n = 0; n < size; n++) {
                    // PictureBean is not Parcelable itself, so its five fields are read inline in
                    // the order they were written.
                    PictureBean bean = new PictureBean();
                    bean.id = parcel.readString();
                    bean.pic = parcel.readString();
                    bean.width = parcel.readInt();
                    bean.height = parcel.readInt();
                    bean.thumbpic = parcel.readString();
                    picture.add(bean);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(url);
            parcel.writeInt(position);
            // -1 marks a null list so the reader can tell it apart from an empty one.
            parcel.writeInt(picture == null ? -1 : picture.size());
            if (picture != null) {
                for (PictureBean bean : picture) {
                    parcel.writeString(bean.id);
                    parcel.writeString(bean.pic);
                    parcel.writeInt(bean.width);
                    parcel.writeInt(bean.height);
                    parcel.writeString(bean.thumbpic);
                }
            }
        }

        /**
         * Parcelable requires this static field. Bundle.getParcelable uses it to rebuild the
         * Banner in the page fragment.
         */
        public static final Creator<Banner> CREATOR = new Creator<Banner>() {

            @Override
            public Banner createFromParcel(Parcel parcel) {
                return new Banner(parcel);
            }

            @Override
            public Banner[] newArray(int i) {
                return new Banner[i];
            }
        };

        /**
         * Picture entry from the JSON. Its width and height set the pager height, and pic is the
         * URL handed to the image loader.
         */
        public static class PictureBean {
            private String id;
            private String pic;
            private int width;
            private int height;
            private String thumbpic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getThumbpic() {
                return thumbpic;
            }

            public void setThumbpic(String thumbpic) {
                this.thumbpic = thumbpic;
            }
        }
    }
}
