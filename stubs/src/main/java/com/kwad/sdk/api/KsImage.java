// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: one image of an ad.
package com.kwad.sdk.api;

public class KsImage {

    private final String imageUrl;

    KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
