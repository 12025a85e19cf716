// Plain stand-in for the YouTube Android Player API's YouTubePlayer, for this project's build and
// tests only: the calls and callbacks the app uses. YouTubePlayerView holds the stand-in player.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Empty here, unlike the API's enum, so onError can only be given null.
     */
    enum ErrorReason {
    }

    /**
     * Only CHROMELESS here; the API's enum also has DEFAULT and MINIMAL.
     */
    enum PlayerStyle {
        CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onBuffering(boolean isBuffering);

        void onPaused();

        void onPlaying();

        void onSeekTo(int newPositionMillis);

        void onStopped();
    }

    interface PlayerStateChangeListener {
        void onAdStarted();

        void onError(ErrorReason reason);

        void onLoaded(String videoId);

        void onLoading();

        void onVideoEnded();

        void onVideoStarted();
    }

    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setFullscreen(boolean fullscreen);

    void setPlayerStyle(PlayerStyle style);

    int getDurationMillis();

    int getCurrentTimeMillis();

    void seekToMillis(int millis);

    void play();

    void pause();

    void release();
}
