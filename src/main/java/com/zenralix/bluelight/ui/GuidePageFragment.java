/*
 * Renders one intro page from five integers passed in its arguments: page count, page index, and
 * image, title and description resources. onCreate copies the arguments into fields, then
 * onCreateView sizes the image frame from a reference bitmap's aspect ratio and fills in the
 * texts. It also decides which controls show: the last page gets a next button that opens
 * HomeActivity, and index 2 opened from settings gets a close button in place of the button row.
 */
package com.zenralix.bluelight.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.utility.ConfigPreferences;

public final class GuidePageFragment extends Fragment implements View.OnClickListener {
    private FrameLayout imageContainer;
    private ImageView imageView;
    private ImageView closeButton;
    private TextView titleText;
    private TextView descriptionText;
    private RelativeLayout buttonsLayout;
    //指引页传递参数：总页数，当前页数，图片，标题，描述
    private static final String PARAM_LENGTH = "length";
    private static final String PARAM_POSITION = "position";
    private static final String PARAM_PICTURE = "picture";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_DESCRIPTION = "description";

    //获取指引页fragment实例
    public static GuidePageFragment newInstance(int length, int position, int pictureRes, int titleRes, int descriptionRes) {
        final GuidePageFragment fragment = new GuidePageFragment();
        final Bundle args = new Bundle();

        args.putInt(PARAM_LENGTH, length);
        args.putInt(PARAM_POSITION, position);
        args.putInt(PARAM_PICTURE, pictureRes);
        args.putInt(PARAM_TITLE, titleRes);
        args.putInt(PARAM_DESCRIPTION, descriptionRes);

        fragment.setArguments(args);

        return fragment;
    }


    private float bottomMarginRatio = 0.04f;
    //总页数
    private int length;
    //当前页数
    private int position;
    /**
     * Zero means not provided, and onCreateView leaves the layout's own image or text in place for
     * any resource still at 0.
     */
    private int pictureRes = 0;
    private int titleRes = 0;
    private int descriptionRes = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments every field stays 0, so the page counts as index 0 of length 0 and the
        // last-page test (0 == -1) fails.
        if (args != null) {
            length = args.getInt(PARAM_LENGTH, 0);
            position = args.getInt(PARAM_POSITION, 0);
            pictureRes = args.getInt(PARAM_PICTURE, 0);
            titleRes = args.getInt(PARAM_TITLE, 0);
            descriptionRes = args.getInt(PARAM_DESCRIPTION, 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903077, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        titleText = (TextView) view.findViewById(R.id.title);
        descriptionText = (TextView) view.findViewById(2131427456);
        TextView nextButton = (TextView) view.findViewById(2131427458);
        closeButton = (ImageView) view.findViewById(2131427454);
        buttonsLayout = (RelativeLayout) view.findViewById(2131427457);
        closeButton.setColorFilter(getResources().getColor(2131296267));
        closeButton.setOnClickListener(this);

        // Only the third page (index 2) gets the close control, and only when the guide was opened
        // from settings; the next-button row is hidden there.
        if (ConfigPreferences.getInstance().getBooleanWithDefault("is_settings_page_to_guide")
                && this.position == 2) {
            this.closeButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.guide_close_word).setVisibility(View.VISIBLE);
            this.buttonsLayout.setVisibility(View.GONE);
        }


        //计算第一个图像的高度
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode fills in only outWidth and outHeight and does not
        // load the pixels.
        bitmapOptions.inJustDecodeBounds = true;
        bitmapOptions.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                2130837640, bitmapOptions);
        // Scales the image height to the screen width while keeping its ratio: a 720×1280 image on
        // a 1080-pixel-wide screen gives 1280*1080/720 = 1920. Multiplying before dividing keeps
        // integer precision. The decoded resource is the first entry of GuideActivity's image
        // array, so every page gets this same frame height.
        int height = bitmapOptions.outHeight * this.getActivity().getResources().getDisplayMetrics().widthPixels / bitmapOptions.outWidth;
        imageContainer = (FrameLayout) view.findViewById(2131427453);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        lp.height = height;
        imageContainer.setLayoutParams(lp);
        if (pictureRes != 0) {
            imageView.setImageResource(pictureRes);
        }
        if (titleRes != 0) {
            titleText.setText(titleRes);
        }
        if (descriptionRes != 0) {
            descriptionText.setText(descriptionRes);
        }
        // Only the last page shows the next button, and its row is lifted by 4% of the screen
        // height: 1920 × 0.04 = 76.8, cast to 76 pixels.
        if (position == length - 1) {
            final FrameLayout.LayoutParams buttonsLayoutLp = (FrameLayout.LayoutParams) buttonsLayout.getLayoutParams();
            buttonsLayoutLp.bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels * bottomMarginRatio);
            buttonsLayout.setLayoutParams(buttonsLayoutLp);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setClickable(true);
            nextButton.setOnClickListener(this);
        }


        if (bitmap != null) {
            bitmap.recycle();
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case 2131427458:
                final Activity activity = getActivity();

                // Navigation is skipped if the fragment has been detached by the time the click
                // arrives.
                if (activity != null && isAdded()) {
                    HomeActivity.start(activity);
                    activity.finish();
                }
                break;
            case 2131427454:
                // Close only finishes the host activity and does not start HomeActivity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        imageView.setBackgroundDrawable(null);
    }

}
