/*
 * Stand-in for the video ad SDK's entry point (ad services are not rebuilt here): its ad manager
 * hands out a content page whose fragment is a plain, empty support Fragment.
 */
package com.kwad.sdk;

import com.kwad.sdk.export.i.KsContentPage;
import com.kwad.sdk.protocol.model.AdScene;

public class KsAdSDK {
    public static final AdManager AD_MANAGER = new AdManager();

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    public static class AdManager {
        public KsContentPage loadContentPage(AdScene scene) {
            return new KsContentPage(scene);
        }
    }
}
