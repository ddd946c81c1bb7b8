/*
 * Stand-in for the feed ad SDK's feed ad (ad services are not rebuilt here): a placeholder with
 * no content.
 */
package com.mobi.inland.adclub.feed;

public interface IAdClubFeed {
}
