/*
 * Builds a ViewPager and a row of dots centred at the bottom, with one ImageView page and one dot
 * for each banner entry given to setViewUrls. On each page change the selected dot turns fully
 * opaque and the others drop to 40 percent. A main-thread Handler reposts the next Runnable to
 * advance the pages; setAutoPlay starts it only while attached, detaching stops it, and the
 * autoPlay flag lets it resume on reattach. Page clicks report their index, and images load
 * through an ImageLoader that must be set beforehand.
 */
package cn.jalderia.logopro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jalderia.logopro.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of banner images: one page per entry, loaded through the ImageLoader, a row of dots, and
 * autoplay that moves to the next page every 3 s while attached.
 */
public class BannerLayout extends FrameLayout {

    public static final long AUTO_PLAY_DELAY = 3000;

    public final ViewPager pager;
    public final LinearLayout indicator;
    /**
     * setViewUrls creates these views once and the adapter hands them out by position, so paging
     * reuses them instead of creating new ones.
     */
    public final List<ImageView> pages = new ArrayList<>();
    /**
     * Bound to the main looper, so the Runnable runs on the UI thread and may touch the pager.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ImageLoader imageLoader;
    public OnBannerItemClickListener listener;
    public boolean autoPlay;

    public final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 pages, item 2 goes to 0. With one page
            // or none the pager is left alone, but the timer keeps running.
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            // Reposting itself repeats the advance every AUTO_PLAY_DELAY until the callback is
            // removed.
            handler.postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
                }
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setIndicatorIsVisibility(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setViewUrls(List<BannerBean.DataBean> banners) {
        pages.clear();
        indicator.removeAllViews();
        // 6 dp in pixels: at density 3 a dot is 18 px, with 9 px margins at the sides and 18 px
        // above and below.
        int dot = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < banners.size(); i++) {
            // Copied into a final local so each click lambda reports its own index.
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(v -> {
                if (listener != null) listener.onBannerItemClick(position);
            });
            // Only here is an image loaded, so pages built before an ImageLoader is set stay
            // empty.
            if (imageLoader != null) imageLoader.displayImage(getContext(), banners.get(i).getImg(), page);
            pages.add(page);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackground(shape);
            // The first dot starts highlighted to match the pager's first item.
            view.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.setMargins(dot / 2, dot, dot / 2, dot);
            indicator.addView(view, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Adds the prebuilt page; the adapter never creates views, so a position must lie
                // within pages.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing first leaves at most one pending callback, so repeated calls do not shorten the
        // cycle.
        handler.removeCallbacks(next);
        if (autoPlay && isAttachedToWindow()) handler.postDelayed(next, AUTO_PLAY_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Autoplay that was on before detaching starts again here.
        setAutoPlay(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending advances stops the loop while the view is off screen.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface ImageLoader {
        void displayImage(Context context, String url, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }
}
