/*
 * Stand-in for the video ad SDK's ad scene (ad services are not rebuilt here): the placement id.
 */
package com.kwad.sdk.protocol.model;

public class AdScene {
    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
