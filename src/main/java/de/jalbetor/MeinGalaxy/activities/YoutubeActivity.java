/*
 * Plays a single YouTube video whose URL arrives as an intent extra built by createIntent.
 * onCreate takes the URL's v query parameter as the video id. Without one, it shows an error
 * dialog whose listener finishes the activity, or a toast and an immediate finish if the dialog
 * cannot be shown. With a valid id, it puts a YouTubePlayerFragment into the container. Once the
 * player initializes, it cues the video, seeks to the position saved by onSaveInstanceState and
 * starts playback.
 */
package de.jalbetor.MeinGalaxy.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows a Youtube-Video
 */
public class YoutubeActivity extends FragmentActivity {

    private static final String EXTRA_VIDEO_URL = "extra.video.url";
    static final String TAG = YoutubeActivity.class.getName();


    /**
     * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
     * read back when the player initializes.
     */
    private static final String KEY_CURRENT_MILLIS = "key.millis";
    private static final String PARAM_VIDEO_ID = "v";
    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";


    /**
     * Set only once the player has initialized; while it is null, onSaveInstanceState stores no
     * position.
     */
    YouTubePlayer mPlayer;

    //********************************* CREATE INTENTS **********************************//

    public static Intent createIntent(final Context context, final String videoUrl){

        final Intent intent = new Intent(context, YoutubeActivity.class);
        // The only extra onCreate reads; a URL without a v query parameter leads to the error
        // dialog.
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        return intent;

    }


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle arguments = getIntent().getExtras();
        // Serves as a final holder that the player listener below can capture; it starts as an
        // empty string.
        final AtomicReference<String> videoId = new AtomicReference<>("");
        boolean valid = false;
        if (arguments != null) {
            final String videoUrl = arguments.getString(EXTRA_VIDEO_URL, "");

            if (videoUrl != null) {
                // Save the video id. Null if the video url is invalid
                //noinspection deprecation
                videoId.set(Uri.parse(videoUrl).getQueryParameter(PARAM_VIDEO_ID));
                valid = videoId.get() != null && !videoId.get().isEmpty();
            }
        }

        // Show an error if no valid video is given
        if(!valid){
            // The dialog's listener finishes the activity, so the user leaves the screen after
            // acknowledging the error.
            final  DialogInfo info = DialogInfo.newInstance(
                    R.string.youtube_open_video_error_title, R.string.youtube_open_video_error_message, v -> finish());
            // Show a hint to the user that something went wrong.
            try {
                // show can fail once the state is saved or the window token is gone; the catch
                // then shows a toast with the same message and finishes immediately.
                info.show(getSupportFragmentManager(), "Dialog");
            }catch (final IllegalStateException | WindowManager.BadTokenException e){
                Log.e(TAG, "Failed-to-load-video-dialog could not be shown, because an IllegalStateException occurred.");
                // The toast uses the application context, which remains valid after this activity
                // finishes.
                final Toast toast = Toast.makeText(MeinGalaxyApplication.getContext(), R.string.youtube_open_video_error_message, Toast.LENGTH_LONG);
                //noinspection ConstantConditions
                toast.show();
                finish();
            }
        }else{


            // The layout must contain R.id.container, the target of the fragment replacement
            // below.
            setContentView(R.layout.activity_youtube);

            final YouTubePlayerFragment youtubeFragment = new YouTubePlayerFragment();
            // The platform fragment manager is used because YouTubePlayerFragment is a platform
            // Fragment, while the error dialogs go through the support manager.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, youtubeFragment)
                    .commit();
            youtubeFragment.initialize("YOUR_YOUTUBE_PLAYER_API_KEY",
                    new YouTubePlayer.OnInitializedListener() {

                        /**
                         * Called when the player could not be initialized.
                         * @param provider The provider which failed.
                         * @param youTubeInitializationResult Further information about the reason for the failure.
                         */
                        @Override
                        public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult youTubeInitializationResult) {
                            // Uses the same dialog-or-toast fallback as an invalid URL.
                            final  DialogInfo info = DialogInfo.newInstance(R.string.youtube_open_video_error_title,
                                    R.string.youtube_open_video_error_message,  v -> finish());
                            // Show a hint to the user that something went wrong.
                            try {
                                info.show(getSupportFragmentManager(), "Dialog");
                            }catch (final IllegalStateException | WindowManager.BadTokenException e){
                                Log.e(TAG, "Failed-to-load-video-dialog could not be shown, because an IllegalStateException occurred.");
                                final Toast toast = Toast.makeText(MeinGalaxyApplication.getContext(), R.string.youtube_open_video_error_message, Toast.LENGTH_LONG);
                                //noinspection ConstantConditions
                                toast.show();
                                finish();
                            }
                        }

                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                            YouTubePlayer youTubePlayer, boolean wasRestored) {
                            // Stored so onSaveInstanceState can read the current playback time.
                            mPlayer = youTubePlayer;

                            // restore the playback position from the saved state
                            int currentMillis = savedInstanceState == null
                                    ? 0 : savedInstanceState.getInt(KEY_CURRENT_MILLIS, 0);
                            // The position comes from the bundle captured from onCreate and is 0
                            // without one. For example, a rotation at 42000 ms saves 42000, and
                            // the recreated player cues the video, seeks there and plays.
                            youTubePlayer.cueVideo(videoId.get());
                            youTubePlayer.seekToMillis(currentMillis);
                            youTubePlayer.play();
                            youTubePlayer.setShowFullscreenButton(false);
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped before initialization or for an invalid URL, so a later restore starts at 0.
        if (mPlayer != null) {
            outState.putInt(KEY_CURRENT_MILLIS,
                    mPlayer.getCurrentTimeMillis());
        }
    }

}
