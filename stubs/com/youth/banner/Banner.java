/*
 * Stand-in for youth banner's Banner (com.youth.banner.Banner), which no registry serves: a
 * ViewPager of images shown by an ImageLoader, with the page's title and a row of indicator dots
 * at the bottom, turning to the next page every delayTime ms and wrapping round after the last.
 * Styles: 0 nothing, 1 dots, 2 "n/count", 3 "n/count" and title, 4 and 5 dots and title;
 * indicator gravity 5 left, 6 centre, 7 right. Written from this project's callers.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final TextView titleView;
    private final TextView numberView;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int delayTime = 2000;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;
    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();

    /**
     * From the last page this jumps straight back to the first, whereas the library's Banner pads
     * its pager with copies at both ends so turning keeps going forward. It also keeps turning
     * while the user drags a page, which the library pauses on touch.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setBackgroundColor(0x44000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        bottom.addView(titleView);
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        bottom.addView(numberView);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(indicator);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    public Banner start() {
        handler.removeCallbacks(turnTask);
        pages.clear();
        for (Object image : images) {
            ImageView page = imageLoader.createImageView(getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.displayImage(getContext(), image, page);
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        indicator.removeAllViews();
        int gravity = indicatorGravity == 5 ? Gravity.LEFT : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        indicator.setGravity(gravity);
        numberView.setGravity(gravity);
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(dot / 2, dot / 2, dot / 2, dot / 2);
            indicator.addView(view, params);
        }
        boolean showTitle = bannerStyle >= 3;
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        numberView.setVisibility(bannerStyle == 2 || bannerStyle == 3 ? VISIBLE : GONE);
        indicator.setVisibility(bannerStyle == 1 || bannerStyle == 4 || bannerStyle == 5 ? VISIBLE : GONE);
        showPageInfo(0);
        if (pages.size() > 1) {
            handler.postDelayed(turnTask, delayTime);
        }
        return this;
    }

    public void update(List<?> imageUrls, List<String> titles) {
        setImages(imageUrls);
        setBannerTitles(titles);
        start();
    }

    private void showPageInfo(int position) {
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        numberView.setText(pages.isEmpty() ? "" : (position + 1) + "/" + pages.size());
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.GRAY);
            indicator.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
