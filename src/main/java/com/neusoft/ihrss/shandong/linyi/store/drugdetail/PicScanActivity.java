/*
 * Full-screen image viewer for a drug's pictures. initData reads the picture list and the start
 * index from the intent and closes the screen if either is missing. initEvent then builds one
 * ImageView per picture, pages them in an AutoScrollViewPager starting at the given index, and
 * keeps an "n/total" counter updated through onPageSelected. Tapping any picture closes the
 * viewer.
 */
package com.neusoft.ihrss.shandong.linyi.store.drugdetail;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.SiBaseActivity;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.autoscrollview.AutoScrollViewPager;
import com.neusoft.ihrss.shandong.linyi.function.ads.AdPagerAdapter;
import com.neusoft.ihrss.shandong.linyi.function.ads.OnDrugPageChangeListener;
import com.neusoft.ihrss.shandong.linyi.function.drugdetail.data.ProductImageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：查看药品图片时，用来大图显示的Activity
 *
 */
public class PicScanActivity extends SiBaseActivity implements OnDrugPageChangeListener.PageChangeListener {
    private AutoScrollViewPager viewPager;
    private List<View> adViewList;
    private AdPagerAdapter adPagerAdapter;
    private OnDrugPageChangeListener pageChangeListener;
    private TextView textViewPager;
    /**
     * Set to -1 as the marker for no start position passed.
     */
    private int startPos = -1;
    private List<ProductImageEntity> productImages;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.drug_image_default).showImageForEmptyUri(R.drawable.drug_image_error)
            .showImageOnFail(R.drawable.drug_image_error).cacheInMemory(false).cacheOnDisk(true)
            .considerExifParams(true).build();

    @Override
    protected int initLayout() {
        return R.layout.activity_pic_scan;
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
        textViewPager = (TextView) findViewById(R.id.textViewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing "startPos" extra falls back to -1, which the check below treats as invalid.
        startPos = getIntent().getIntExtra("startPos", -1);
        this.productImages = (List<ProductImageEntity>) getIntent().getSerializableExtra("picList");
        // finish() only marks the screen as closing; initEvent checks isFinishing() so no pages
        // are built for a closing screen.
        if (productImages == null || productImages.isEmpty() || startPos == -1) {
            finish();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // A closing screen (no pictures) builds no pages.
        if (!isFinishing()) {
            initAds();
        }
    }

    /**
     * 文件描述：为每张图片创建视图并设置到ViewPager中
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAds() {
        adViewList = new ArrayList<View>();
        for (ProductImageEntity info : productImages) {
            ImageView imageView = new ImageView(this);
            // Each page loads the large version of its picture.
            String url = HttpHelper.loadImageHttpUrlString(PicScanActivity.this, info.getLarge());
            ImageLoader.getInstance().displayImage(url, imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            adViewList.add(imageView);
        }
        // For 3 pictures the counter starts as "1/3".
        if (productImages != null && productImages.size() > 0) {
            textViewPager.setText("1/" + adViewList.size());
        } else {
            textViewPager.setVisibility(View.GONE);
        }
        adPagerAdapter = new AdPagerAdapter(adViewList);
        pageChangeListener = new OnDrugPageChangeListener();
        // This activity gets the page change callbacks, so onPageSelected below keeps the counter
        // current.
        pageChangeListener.setPageChangeListener(this);
        viewPager.setAdapter(adPagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setSlideBorderMode(0);
        // Passing false jumps straight to the start page with no scroll animation.
        viewPager.setCurrentItem(startPos, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions start at 0, so page index 2 out of 3 shows "3/3".
        textViewPager.setText((position + 1) + "/" + adViewList.size());
    }
}
