// Stand-in for the YouTube player API's YouTubeInitializationResult (a video player; see README).
// The stand-in player always initializes, so no failure result is ever made.
package com.google.android.youtube.player;

public class YouTubeInitializationResult {
}
