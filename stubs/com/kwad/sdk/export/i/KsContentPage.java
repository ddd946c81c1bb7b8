/*
 * Stand-in for the video ad SDK's content page (ad services are not rebuilt here): it holds the
 * scene it was loaded for and a plain support Fragment.
 */
package com.kwad.sdk.export.i;

import android.support.v4.app.Fragment;

import com.kwad.sdk.protocol.model.AdScene;

public class KsContentPage {
    public final AdScene scene;
    public final Fragment fragment = new Fragment();

    public KsContentPage(AdScene scene) {
        this.scene = scene;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
