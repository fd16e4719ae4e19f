// Stand-in for the YouTube player API's YouTubePlayerFragment (a video player; see README).
// A platform fragment without a view: initialize() hands the listener a Player that plays nothing
// and only records what it was told.
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    /** The recorded state: the cued video, the position in ms, whether play was asked for. */
    public static class Player implements YouTubePlayer {
        public String videoId;
        public int millis;
        public boolean playing;
        public boolean showFullscreenButton = true;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            millis = 0;
            playing = false;
        }

        @Override
        public void seekToMillis(int millis) {
            this.millis = millis;
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
        }

        @Override
        public int getCurrentTimeMillis() {
            return millis;
        }
    }
}
