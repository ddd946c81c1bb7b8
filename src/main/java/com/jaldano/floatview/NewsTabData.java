package com.jaldano.floatview;

/**
 * The news tabs' data.
 */
public class NewsTabData {

    /**
     * A news category: its tab title and its channel.
     */
    public static class Category {
        public final String name;
        public final int channelId;

        /**
         * Both fields are final: name is the tab's title, channelId picks the channel it lists.
         */
        public Category(String name, int channelId) {
            this.name = name;
            this.channelId = channelId;
        }

        public String getName() {
            return name;
        }

        public int getChannelId() {
            return channelId;
        }
    }
}
