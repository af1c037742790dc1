/*
 * Shows the intro pages in a ViewPager whose adapter builds one fragment per entry of three
 * parallel arrays of image, title and description resources. A PageIndicator is kept in step with
 * the selected page through onPageSelected. The adapter must exist before the indicator's page
 * count is set, since that count comes from the adapter. Key handling depends on the
 * "is_settings_page_to_guide" preference: when it is true any key closes the screen, otherwise
 * back jumps to the last page instead of leaving.
 */
package com.zenralix.bluelight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zenralix.bluelight.ui.widgets.PageIndicator;
import com.zenralix.bluelight.utility.ConfigPreferences;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private FragmentStatePagerAdapter pagerAdapter;
    //指引页的图片资源
    private int[] pageImages;
    //指引页的标题资源
    private int[] pageTitles;
    //指引页的描述资源
    private int[] pageDescriptions;


    private float pageMarginRatio = 0.04f;

    //开启引导界面Activity
    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, GuideActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 界面创建生命周期事件处理函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903078);

        viewPager = (ViewPager) findViewById(2131427459);

        pageIndicator = (PageIndicator) findViewById(2131427460);

        // The three arrays must have the same length, since the adapter counts pages from the
        // image array and indexes the other two by the same position.
        pageImages = new int[]{2130837640, 2130837710, 2130837716};

        pageTitles = new int[]{2131034191, 2131034233, 2131034243};

        pageDescriptions = new int[]{2131034190, 2131034232, 2131034242};

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), pageImages, pageTitles, pageDescriptions);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        pageIndicator.setResource(2130837648, 2130837649);
        pageIndicator.setTotalPageSize(pagerAdapter.getCount());

        // Both views are set to page 0 so the pager and the indicator start out in step.
        viewPager.setCurrentItem(0);
        pageIndicator.setCurrentPage(0);
    }

    /**
     * 页面滚动状态事件处理函数
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * 页面滚动事件处理函数
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页面切换处理函数
     */
    @Override
    public final void onPageSelected(int position) {
        // position is the index of the page now shown.
        pageIndicator.setCurrentPage(position);
        pageIndicator.setVisibility(View.VISIBLE);
    }

    //按键处理函数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The return value goes back to the framework, and true means the key is consumed, so when
        // entered from settings even the back key is handled here by finish.
        boolean result = true;

        //如果是从设置页进入引导页
        if (ConfigPreferences.getInstance().getBooleanWithDefault("is_settings_page_to_guide")) {
            //关闭Activity
            finish();
            //否则
        } else {
            //如果是返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With three pages this is index 2, the page where the fragment shows its next
                // button, so back scrolls forward to it rather than closing the guide.
                final int page = pagerAdapter.getCount() - 1;

                viewPager.setCurrentItem(page, true);
                pageIndicator.setCurrentPage(page);
                //否则
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }
}
