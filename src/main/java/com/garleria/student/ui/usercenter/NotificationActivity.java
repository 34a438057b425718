/*
 * Shows a two-tab notification list: a ViewPager holds one NotificationFragment per tab, and a
 * PagerSlidingTabStrip styled here switches between them. Each fragment gets its request URL from
 * NotificationAdapter.getItem, and the two URLs differ only in etype. Read state lives in the
 * local database. Clicking an item saves it there, and initAdapter flags every fetched item
 * already stored before the rows are built. getView then greys the titles of read items.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.HistoryNotifi;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.social.AbstListFragment;
import com.garleria.student.ui.social.SuperAbstListFragment;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.List;

public class NotificationActivity extends CustomActionBarActivity {
    private ViewPager content_vp;
    private PagerSlidingTabStrip navigation_psts;
    private DisplayMetrics dm;

    private NotificationAdapter adapter;

    /**
     * A plain intent with no extras, because each tab builds its URL from application-wide values.
     */
    public static void startInstance(Context context) {
        context.startActivity(new Intent(context, NotificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the collection screen, which is why the view ids below carry
        // my_collection names.
        setContentView(R.layout.activity_my_collection);
        dm = getResources().getDisplayMetrics();
        navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_my_collection_psts);
        content_vp = (ViewPager) findViewById(R.id.content_my_collection_vp);
        // The pager gets its adapter before the strip is attached to the pager.
        adapter = new NotificationAdapter(getSupportFragmentManager());
        content_vp.setAdapter(adapter);
        navigation_psts.setViewPager(content_vp);
        navigation_psts.setSelectedTextColor(getResources().getColor(
                R.color.app_theme_default_navigation_color));
        navigation_psts.setShouldExpand(true);
        navigation_psts.setDividerColor(Color.TRANSPARENT);
        // applyDimension scales dp by density and the int cast truncates. At density 2.0, 0.5dp
        // gives 1px and 2.2dp gives 4px. At density 1.5, 0.5dp gives 0.75, which becomes 0px.
        navigation_psts.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm));
        navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
        // SP units use the scaled density, so the user's font-size setting applies. For example,
        // 16sp at a scaled density of 3.0 gives 48px.
        navigation_psts
                .setTextSize((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16, dm));
        navigation_psts.setIndicatorColor(getResources().getColor(
                R.color.app_theme_default_navigation_color));
        navigation_psts.setTabBackground(0);
        navigation_psts.setBackgroundColor(Color.parseColor("#f9f9f9"));

    }

    /**
     * One list page. Its data type is HistoryNotifi, and it keeps its source URL in the fragment
     * arguments.
     */
    public static class NotificationFragment extends
            SuperAbstListFragment<HistoryNotifi> {

        /**
         * The URL goes in the arguments bundle under "url" rather than a field. Android keeps
         * arguments when it recreates a fragment, and FragmentStatePagerAdapter recreates pages
         * after discarding their state.
         */
        public static AbstListFragment getInstance(String requestUrl) {
            AbstListFragment fragment = new NotificationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", requestUrl);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // onItemClick's position includes header rows. Asking the HeaderViewListAdapter
            // wrapper for the item, not the inner adapter, maps that position to the right
            // HistoryNotifi. This relies on the list's adapter being that wrapper.
            Adapter myLessonAdapter = parent.getAdapter();
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) myLessonAdapter;
            HistoryNotifi myLesson = (HistoryNotifi) adapter.getItem(position);
            // The item is flagged and the visible title is greyed at once, so the row looks read
            // without rebuilding the list.
            myLesson.isRead = true;
            ((TextView) view.findViewById(R.id.title)).setTextColor(
                    getResources().getColor(
                            R.color.light5_grey));
            try {
                // Saving the clicked item is what makes it count as read later, because
                // initAdapter matches fetched items against these saved rows. A database failure
                // is only logged, and the detail page still opens.
                YiKaoApplication.getInstance().getDbUtils().save(myLesson);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The detail page URL is the item's id appended to HISTORY_RECORER_DETAIL.
            mContext.startActivity(WebviewActivity.newIntent(
                    UrlConstants.HISTORY_RECORER_DETAIL + myLesson.id,
                    myLesson.title, myLesson.description));

        }

        @Override
        protected void initAdapter(List<HistoryNotifi> list) {
            // Loads every saved HistoryNotifi and flags the fetched items found among them. The
            // match uses List.contains, so it depends on how HistoryNotifi defines equals. With 20
            // fetched items and 3 saved, the loop makes up to 60 comparisons.
            try {
                List<HistoryNotifi> datas =  YiKaoApplication
                        .getInstance().getDbUtils()
                        .findAll(Selector.from(HistoryNotifi.class));
                if(datas != null && !datas.isEmpty()) {
                    for (HistoryNotifi historyNotifi : list) {
                        if(datas.contains(historyNotifi)) {
                            historyNotifi.isRead = true;
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The superclass is called last, so the adapter receives items whose isRead flags are
            // already set.
            super.initAdapter(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                    parent, R.layout.fragment_history_notifi_item, position);
            // The position indexes the inherited adapter's data list directly.
            HistoryNotifi historyNotifi = (HistoryNotifi) adapter.getData().get(
                    position);
            try {
                c.setTime(format.parse(historyNotifi.pubdate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The difference is the elapsed milliseconds since pubdate. A notice published 90
            // minutes ago gives 5,400,000 ms for VeDate.formatTimeDuration.
            long startTime = c.getTimeInMillis();
            long endTime = System.currentTimeMillis();
            viewHolder
                    .setText(R.id.title, historyNotifi.title)
                    .setText(R.id.desc, historyNotifi.description)
                    .setText(R.id.time,
                            VeDate.formatTimeDuration(endTime - startTime))
                    .display(R.id.image, historyNotifi.litpic);

            TextView textVie = viewHolder.getView(R.id.title);
            // Both branches set a color because a recycled row may still carry the grey from the
            // item it showed before.
            if (historyNotifi.isRead) {
                textVie.setTextColor(getResources().getColor(
                        R.color.light5_grey));
            } else {
                textVie.setTextColor(getResources().getColor(R.color.black));
            }
            return viewHolder.getConvertView();
        }

        @Override
        public Type getInstanceType() {
            // The anonymous TypeToken subclass keeps the full generic type List<HistoryNotifi>,
            // which a plain class literal would lose to erasure.
            return new TypeToken<List<HistoryNotifi>>() {
            }.getType();
        }
    }

    private class NotificationAdapter extends FragmentStatePagerAdapter {
        /**
         * The length of this array sets the page count, so each index here needs a matching case
         * in getItem.
         */
        private String[] titles = new String[] { "知识", "公告", };

        public NotificationAdapter(FragmentManager fm) {
            super(fm);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
         */
        @Override
        public Fragment getItem(int position) {
            AbstListFragment fragment = null;
            switch (position) {
            case 0:
                // The two tabs differ only in etype (1 or 2). Both send the major category as eid
                // and the user id as mid. These values are read each time a page is created, so a
                // recreated page picks up the current ones.
                fragment = NotificationFragment
                        .getInstance(UrlConstants.HISTORY_RECORER
                                + "&eid="
                                + YiKaoApplication.getMajorCategory()
                                + "&etype=1&mid="
                                + YiKaoApplication.getUserId_2());
                break;
            case 1:
                fragment = NotificationFragment
                        .getInstance(UrlConstants.HISTORY_RECORER
                                + "&eid="
                                + YiKaoApplication.getMajorCategory()
                                + "&etype=2&mid="
                                + YiKaoApplication.getUserId_2());
                break;
            default:
                break;
            }
            return fragment;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return titles.length;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * android.support.v4.view.PagerAdapter#getPageTitle(int)
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
