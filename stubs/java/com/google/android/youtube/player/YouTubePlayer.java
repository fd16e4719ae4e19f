// Stand-in for the YouTube player API's YouTubePlayer (a video player; see README).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void seekToMillis(int millis);

    void play();

    void setShowFullscreenButton(boolean show);

    int getCurrentTimeMillis();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
