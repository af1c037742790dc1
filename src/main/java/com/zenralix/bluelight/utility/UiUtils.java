/*
 * Static UI helpers for detecting right-to-left layout, opening an email chooser, naming a mode
 * number, and binding a native ad into one of three inflated layouts. The three bind methods
 * follow one path: look up views by id in root, attach the optional dismiss listener, size the
 * media area from the screen width, then build a VNativeAdView around those views and put it in
 * root at the original container's position. Exceptions inside the ad-binding block are swallowed,
 * so root is returned whether or not the swap happened. Exceptions from lookups, casts and sizing
 * before that block are not caught.
 */
package com.zenralix.bluelight.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ui.widgets.ImageViewEx;
import com.taltevel.ads.formats.AdFormat;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.formats.VNativeAdView;

public final class UiUtils {
    /**
     * Layout direction exists only from API 17, so the short-circuit keeps older devices from
     * calling getLayoutDirection and reports them as left-to-right.
     */
    public static boolean isRtlLayout(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds a mailto ACTION_SENDTO intent with the given subject and an empty body, and shows it
     * through a chooser titled with the subject. It returns false only when starting the chooser
     * throws.
     */
    public static boolean sendEmail(Context context, String emailTo, String subject) {
        String body = "";

        Uri uri = Uri.parse("mailto:" + emailTo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            context.startActivity(Intent.createChooser(intent, subject));
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Maps modes 0 to 4 to display names; any other value, including negatives, yields the empty
     * string.
     */
    public static String getModeName(int mode) {
        String modeName = "";

        switch (mode) {
            case 0:
                modeName = "Off";
                break;
            case 1:
                modeName = "Candle";
                break;
            case 2:
                modeName = "Dawn";
                break;
            case 3:
                modeName = "Lamp";
                break;
            case 4:
                modeName = "Sunlight";
                break;
        }
        return modeName;
    }

    /**
     * Binds ad into the grid item layout found by the av_* ids. When a listener is passed,
     * btn_dismiss must exist in root, because setOnClickListener runs outside the try block.
     */
    public static ViewGroup bindNativeAdGrid(Context context, AdInstance ad, ViewGroup root, View.OnClickListener dismissClickListener) {
        ImageView dismissBtn = (ImageView) root.findViewById(R.id.btn_dismiss);

        ImageViewEx mediaView = (ImageViewEx) root.findViewById(R.id.av_media_view);
        ImageViewEx iconView = (ImageViewEx) root.findViewById(R.id.av_icon_view);
        TextView titleText = (TextView) root.findViewById(R.id.av_title);
        TextView summaryText = (TextView) root.findViewById(R.id.av_summary);
        TextView actionText = (TextView) root.findViewById(R.id.av_action_button);
        ViewGroup itemLayout = (ViewGroup) root.findViewById(R.id.layout_item);

        if (dismissClickListener != null) {
            dismissBtn.setOnClickListener(dismissClickListener);
        }

        // The cast requires the media view's parent to be a FrameLayout; any other parent throws
        // ClassCastException, which is not caught.
        FrameLayout.LayoutParams mediaLayoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        int gap = DeviceInfo.dpToPx(context, 6);
        // Media spans the screen width minus a 6 dp gap at a 2:1 ratio. For example, a 1080 px
        // screen with an 18 px gap gives width 1062 and height 531. Because width / 2 is integer
        // division, an odd width such as 1063 also yields 531.
        mediaLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels - gap;
        mediaLayoutParams.height = (int) (mediaLayoutParams.width / 2 + 0.5);
        mediaView.setLayoutParams(mediaLayoutParams);

        try {
            // The with* calls register root's existing views as the ad's container, title, image,
            // subtitle, call-to-action and icon slots before setNativeAd receives the ad.
            VNativeAdView nativeAdView = new VNativeAdView(context);
            nativeAdView.withContainerView(itemLayout)
                    .withTitleView(titleText)
                    .withImageView(mediaView)
                    .withSubTitleView(summaryText)
                    .withCtaView(actionText)
                    .withIconView(iconView);

            nativeAdView.setNativeAd(ad);

            // The index must be read before removeView, because indexOfChild returns -1 once the
            // view is gone. Reinserting at that index keeps sibling order, and the wrapper is full
            // width and wrap-content high.
            int childIndex = root.indexOfChild(itemLayout);
            root.removeView(itemLayout);
            root.addView(nativeAdView, childIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception ignored) {
        }

        return root;
    }
    /**
     * Same flow and sizing as bindNativeAdGrid, but it uses the list item layout's list_item_* ids
     * and iv_dismiss as the dismiss view.
     */
    public static ViewGroup bindNativeAdList(Context context, AdInstance ad, ViewGroup root, View.OnClickListener dismissClickListener) {
        ImageView dismissBtn = (ImageView) root.findViewById(R.id.iv_dismiss);

        ImageViewEx mediaView = (ImageViewEx) root.findViewById(R.id.list_item_image);
        ImageViewEx iconView = (ImageViewEx) root.findViewById(R.id.list_item_icon);
        TextView titleText = (TextView) root.findViewById(R.id.list_item_title);
        TextView summaryText = (TextView) root.findViewById(R.id.list_item_summary);
        TextView actionText = (TextView) root.findViewById(R.id.list_item_action);
        ViewGroup itemLayout = (ViewGroup) root.findViewById(R.id.list_item_layout);

        if (dismissClickListener != null) {
            dismissBtn.setOnClickListener(dismissClickListener);
        }

        FrameLayout.LayoutParams mediaLayoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        int gap = DeviceInfo.dpToPx(context, 6);
        mediaLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels - gap;
        mediaLayoutParams.height = (int) (mediaLayoutParams.width / 2 + 0.5);
        mediaView.setLayoutParams(mediaLayoutParams);

        try {
            VNativeAdView nativeAdView = new VNativeAdView(context);
            nativeAdView.withContainerView(itemLayout)
                    .withTitleView(titleText)
                    .withImageView(mediaView)
                    .withSubTitleView(summaryText)
                    .withCtaView(actionText)
                    .withIconView(iconView);

            nativeAdView.setNativeAd(ad);

            int childIndex = root.indexOfChild(itemLayout);
            root.removeView(itemLayout);
            root.addView(nativeAdView, childIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception ignored) {
        }

        return root;
    }

    /**
     * Binds ad into the card layout. Unlike the other two methods, it tints the close button, sets
     * the ad label, binds a body view, toggles the store line by ad format, and makes the wrapper
     * fill root's height as well as its width.
     */
    public static ViewGroup bindNativeAdCard(Context context, AdInstance ad, ViewGroup root, View.OnClickListener dismissClickListener) {
        TextView adLabel = (TextView) root.findViewById(R.id.ad_label);
        LinearLayout mainView = (LinearLayout) root.findViewById(R.id.main_view);
        TextView ctaButton = (TextView) root.findViewById(R.id.action);
        TextView body = (TextView) root.findViewById(R.id.body);
        TextView store = (TextView) root.findViewById(R.id.store);
        TextView title = (TextView) root.findViewById(R.id.title);
        ImageView icon = (ImageView) root.findViewById(R.id.icon);
        ImageView image = (ImageView) root.findViewById(R.id.image);
        FrameLayout imageContainer = (FrameLayout) root.findViewById(R.id.image_container);
        CardView imageCard = (CardView) root.findViewById(R.id.card_image);
        CardView iconCard = (CardView) root.findViewById(R.id.card_icon);
        ImageView closeBtn = (ImageView) root.findViewById(R.id.close_btn);

        closeBtn.setColorFilter(context.getResources().getColor(R.color.ad_close_color));
        if (dismissClickListener != null) {
            closeBtn.setOnClickListener(dismissClickListener);
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The image area is 7/12 of the screen width. Both cards take the same height: half of
        // what remains after an 80 dp margin, plus 12 dp. For example, at 1080 px with 80 dp = 240
        // px and 12 dp = 36 px, imageHeight is 630, imageCardWidth 420 and imageCardHeight 456.
        // Only heights are applied; the card widths are left as laid out.
        int imageHeight = screenWidth * 7 / 12;
        int imageCardWidth = (screenWidth - DeviceInfo.dpToPx(context, 80)) / 2;
        int imageCardHeight = DeviceInfo.dpToPx(context, 12) + imageCardWidth;

        // The image container's parent must be a LinearLayout and both cards' parents must be
        // FrameLayouts, or these uncaught casts throw.
        LinearLayout.LayoutParams imageContainerParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        imageContainerParams.height = imageHeight;
        imageContainer.setLayoutParams(imageContainerParams);

        FrameLayout.LayoutParams imageCardParams = (FrameLayout.LayoutParams) imageCard.getLayoutParams();
        imageCardParams.height = imageCardHeight;
        imageCard.setLayoutParams(imageCardParams);

        FrameLayout.LayoutParams iconCardParams = (FrameLayout.LayoutParams) iconCard.getLayoutParams();
        iconCardParams.height = imageCardHeight;
        iconCard.setLayoutParams(iconCardParams);

        try {
            adLabel.setText(context.getString(R.string.ad_label));

            // App-install ads hide the store line, and every other format sets it visible
            // explicitly.
            if (ad.getFormat() == AdFormat.AppInstall) {
                store.setVisibility(View.GONE);
            } else {
                store.setVisibility(View.VISIBLE);
            }

            VNativeAdView nativeAdView = new VNativeAdView(context);
            nativeAdView.withContainerView(mainView)
                    .withTitleView(title)
                    .withBodyView(body)
                    .withImageView(image)
                    .withSubTitleView(store)
                    .withCtaView(ctaButton)
                    .withIconView(icon);

            nativeAdView.setNativeAd(ad);

            // As in the other bind methods, the index is taken before removal so the wrapper
            // replaces mainView at the same position.
            int childIndex = root.indexOfChild(mainView);
            root.removeView(mainView);
            root.addView(nativeAdView, childIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception ignored) {
        }

        return root;
    }
}
