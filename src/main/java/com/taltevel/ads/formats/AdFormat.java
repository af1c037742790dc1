package com.taltevel.ads.formats;

/**
 * Format of an ad: an app-install ad or a content ad. getFormatId is the format number reported
 * in the ad records.
 */
public enum AdFormat {
    AppInstall(1),
    Content(2);

    private final int formatId;

    AdFormat(int formatId) {
        this.formatId = formatId;
    }

    public int getFormatId() {
        return formatId;
    }
}
