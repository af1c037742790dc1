/*
 * A LinearLayout of plain ImageView dots that marks the current page. initViews converts the dp
 * size and margin to pixels once and builds a single LayoutParams that every dot shares.
 * setTotalPageSize, addPage and removePage grow or shrink the child list. setCurrentPage then sets
 * each dot's background to the selected or normal drawable, taken from setResource or from bundled
 * defaults.
 */
package com.zenralix.bluelight.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenralix.bluelight.R;

public class PageIndicator extends LinearLayout {

    /**
     * Dot edge length and margin are in dp and are converted to pixels in initViews.
     */
    private static final int SIZE = 8; //dp
    private static final int MARGIN = 4; //dp

    private int mSize = SIZE;
    private int mMargin = MARGIN;

    /**
     * The same instance goes to every addView, so all dots share one size and margin.
     */
    private LayoutParams layoutParams;

    /**
     * Holds drawable ids, where 0 means unset and setCurrentPage falls back to the bundled
     * drawables.
     */
    private int resNormal;
    private int resSelected;

    public PageIndicator(Context context) {
        super(context);

        initViews(context);
    }

    public PageIndicator(Context context, AttributeSet attrs){
        super(context, attrs);

        initViews(context);
    }

    public void setResource(int normalRes, int selectedRes){
        resNormal = normalRes;
        resSelected = selectedRes;

        // Only stores the ids, so existing dots keep their backgrounds until setCurrentPage runs
        // again.
        invalidate();
    }

    public void initViews(Context context){

        Resources r = getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // The cast truncates, so at density 1.5 the 8 dp size becomes 12 px and the 4 dp margin
        // becomes 6 px.
        int sizePx = (int)(mSize * displayMetrics.density);
        int marginPx = (int)(mMargin * displayMetrics.density);

        //set layout Parameters
        layoutParams = new LinearLayout.LayoutParams(sizePx, sizePx);
        layoutParams.setMargins(marginPx, marginPx, marginPx, marginPx);
    }

    /**
     * Only stores the values, which reach layoutParams only when initViews runs again.
     */
    public void setSizeAndMargin(int size, int margin){
        mSize = size;
        mMargin = margin;
    }

    public void setTotalPageSize(int pageCount){
        if(pageCount != getChildCount()){
            if(pageCount > getChildCount()){

                while(getChildCount() < pageCount) {
                    ImageView child = new ImageView(getContext());
                    // With no children the index is -1, which appends; otherwise each new dot is
                    // inserted before the current last child.
                    addView(child, getChildCount() - 1, layoutParams);
                }

            } else {

                while(getChildCount() > pageCount){
                    removeViewAt(getChildCount() - 1);
                }
            }
        }
    }

    public void addPage(){
        ImageView child = new ImageView((getContext()));
        addView(child, getChildCount() -1, layoutParams);
    }

    public void removePage(){
        removeViewAt(getChildCount() - 1);
    }

    public int getPageCount(){
        return getChildCount();
    }

    /**
     * A pageNum outside 0 to count minus one leaves every dot in the normal state.
     */
    public void setCurrentPage(int pageNum){
        int pageCount = getChildCount();

        for(int i=0; i<pageCount; i++){
            View dot = getChildAt(i);

            if(i == pageNum){
                //selected state
                if(resSelected != 0) {
                    dot.setBackgroundResource(resSelected);
                } else {
                    dot.setBackgroundResource(R.drawable.guide_radio_selected);
                }
            } else {
                //normal state
                if(resNormal != 0){
                    dot.setBackgroundResource(resNormal);
                } else {
                    dot.setBackgroundResource(R.drawable.guide_radio_normal);
                }
            }
        }
    }
}
