/*
 * Shows a four-page swipeable guide. Each page is a fragment whose root view background is a
 * drawable picked by its position. The last page gets a pressed/normal state list, and tapping it
 * opens HomeActivity and finishes the host activity. The fragment keeps the last page's bitmaps so
 * releaseResource can recycle them.
 */
package com.garleria.student.ui.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.base.BaseFragment;

import java.lang.reflect.Method;

public class GuideActivity extends BaseActivity {
    /**
     * Starts the guide screen from any caller's Context with no extras or flags.
     */
    public static void startInstance(Context ctx) {
        ctx.startActivity(new Intent(ctx, GuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // FragmentStatePagerAdapter keeps only saved state for pages that scroll out of range, so
        // getItem may run again for the same position and must build a complete fragment each
        // time.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // The count of 4 matches switch cases 0 to 3; any other position would leave id at
                // 0.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // The drawable id goes in the arguments Bundle, which the system restores when it
                // recreates the fragment through the no-argument constructor.
                PlaceholderFragment fragment = new PlaceholderFragment();
                Bundle args = new Bundle();
                int id = 0;
                switch (position) {
                    case 0:
                        id = R.drawable.guide_01;
                        break;
                    case 1:
                        id = R.drawable.guide_02;
                        break;
                    case 2:
                        id = R.drawable.guide_03;
                        break;
                    case 3:
                        // The last page's id also acts as a marker: setResource compares against
                        // it and builds a two-state background instead of loading it directly.
                        id = R.drawable.guide_04_selector;
                        break;
                }
                args.putInt("id", id);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);

            }
        });
    }

    public static class PlaceholderFragment extends BaseFragment {

        int mResId;
        /**
         * These three bitmaps are set only by setResource's last-page branch, and only when
         * reflection succeeds; otherwise they stay null.
         */
        private Bitmap pressBitmap;
        private Bitmap normalBitmap;
        private Bitmap resource;
        private Drawable pressedDrawable;
        private Drawable normalDrawable;

        public PlaceholderFragment() {
        }

        /**
         * Stores the id under the same "id" key that onCreateView reads, so both construction
         * paths give the same result.
         */
        public PlaceholderFragment(int resId) {
            Bundle args = new Bundle();
            args.putInt("id", resId);
            setArguments(args);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_guide_layout, container, false);
            // This relies on arguments having been set, which both getItem and the one-argument
            // constructor do.
            mResId = getArguments().getInt("id");
            setResource(mResId, rootView);
            return rootView;
        }

        /**
         * Each bitmap is recycled only if present and not yet recycled, then set to null, so
         * repeated calls do nothing more.
         */
        public void releaseResource() {
            if (pressBitmap != null && !pressBitmap.isRecycled()) {
                pressBitmap.recycle();
                pressBitmap = null;
            }

            if (normalBitmap != null && !normalBitmap.isRecycled()) {
                normalBitmap.recycle();
                normalBitmap = null;
            }

            if (resource != null && !resource.isRecycled()) {
                resource.recycle();
                resource = null;
            }

        }

        private void setResource(int resId, View view) {
            if (resId == R.drawable.guide_04_selector) {
                StateListDrawable sd = new StateListDrawable();
                pressedDrawable = getResources().getDrawable(R.drawable.guide_04);
                normalDrawable = getResources().getDrawable(R.drawable.guide_04_s);

                // Pull the backing bitmaps out of the nine-patch states via reflection so they can be recycled later
                if (pressedDrawable instanceof NinePatchDrawable) {
                    NinePatchDrawable d = (NinePatchDrawable) pressedDrawable;
                    Drawable.ConstantState state = d.getConstantState();
                    try {
                        // The public getBitmap method is looked up on the runtime class of the
                        // constant state. If it is absent or fails, the exception is printed and
                        // pressBitmap stays null, which releaseResource tolerates.
                        Method method = state.getClass().getMethod("getBitmap");
                        pressBitmap = (Bitmap) method.invoke(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (normalDrawable instanceof NinePatchDrawable) {
                    NinePatchDrawable d = (NinePatchDrawable) normalDrawable;
                    Drawable.ConstantState state = d.getConstantState();
                    try {
                        Method method = state.getClass().getMethod("getBitmap");
                        normalBitmap = (Bitmap) method.invoke(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (normalDrawable instanceof BitmapDrawable) {
                    System.out.println("true");
                }
                // StateListDrawable uses the first entry that matches. The empty state set matches
                // everything, so the pressed entry must come first. For example, a pressed view
                // matches guide_04 before reaching the default guide_04_s.
                sd.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                sd.addState(new int[]{}, normalDrawable);
                view.setBackgroundDrawable(sd);
                // Only the last page is clickable. It leaves the guide by opening HomeActivity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, HomeActivity.class));
                        // finish is called only when the context is an Activity, so the guide is
                        // not left on the back stack.
                        if (mContext instanceof Activity) {
                            mContext.finish();
                        }
                    }
                });
            } else {
                // Pages other than the last use their drawable unchanged as a plain background.
                view.setBackgroundDrawable(getResources().getDrawable(resId));
            }
        }

    }
}
