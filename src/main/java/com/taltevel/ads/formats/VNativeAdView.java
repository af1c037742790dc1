package com.taltevel.ads.formats;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.taltevel.ads.network.ImageLoaderHolder;

/**
 * Shows one AdInstance in views the caller inflated. setNativeAd fills the text views and loads
 * the icon and image; the container view moves into this view once this view is attached to a
 * window (callers first put this view where the container was), and that attachment records the
 * ad's impression. A tap on the container or the call-to-action view records the ad's click.
 */
public class VNativeAdView extends FrameLayout {
    private ViewGroup containerView;
    private TextView titleView;
    private TextView bodyView;
    private TextView subTitleView;
    private TextView ctaView;
    private ImageView iconView;
    private ImageView imageView;

    private AdInstance nativeAd;

    public VNativeAdView(Context context) {
        super(context);
    }

    public VNativeAdView withContainerView(ViewGroup containerView) {
        this.containerView = containerView;
        return this;
    }

    public VNativeAdView withTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public VNativeAdView withBodyView(TextView bodyView) {
        this.bodyView = bodyView;
        return this;
    }

    public VNativeAdView withSubTitleView(TextView subTitleView) {
        this.subTitleView = subTitleView;
        return this;
    }

    public VNativeAdView withCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    public VNativeAdView withIconView(ImageView iconView) {
        this.iconView = iconView;
        return this;
    }

    public VNativeAdView withImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * Call on the main thread, after the with* calls.
     */
    public void setNativeAd(AdInstance ad) {
        nativeAd = ad;
        setText(titleView, ad.getTitle());
        setText(bodyView, ad.getBody());
        setText(subTitleView, ad.getSubtitle());
        setText(ctaView, ad.getCallToAction());
        loadImage(iconView, ad.getIconUri());
        loadImage(imageView, ad.getImageUri());

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.recordClick();
            }
        };
        if (containerView != null) {
            containerView.setOnClickListener(clickListener);
        }
        if (ctaView != null) {
            ctaView.setOnClickListener(clickListener);
        }

        if (isAttachedToWindow()) {
            onShown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShown();
    }

    private void onShown() {
        if (containerView != null && containerView.getParent() != this) {
            if (containerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            addView(containerView);
        }
        // AdInstance reports only its first impression.
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Icon and image are optional: if one cannot be loaded (for example before AdsSdk.init gave
     * ImageLoaderHolder its context), its view keeps what it showed.
     */
    private void loadImage(ImageView view, Uri uri) {
        if (view == null || uri == null) {
            return;
        }
        try {
            ImageLoaderHolder.getImageLoader().get(uri.toString(), ImageLoader.getImageListener(view, 0, 0));
        } catch (Exception exp) {
            Log.getStackTraceString(exp);
        }
    }
}
