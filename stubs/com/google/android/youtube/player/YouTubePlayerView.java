// Plain stand-in for the YouTube Android Player API's YouTubePlayerView, for this project's build
// and tests only. It shows and plays nothing: initialize succeeds on the next main-loop turn with a
// player whose loaded video has a nominal length and whose position moves only by seekToMillis;
// seeking to the end ends the video, and release ends the player. Like the real player's, the
// listeners hear of each change on a later main-loop turn.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.function.Consumer;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        player.handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    private static final class Player implements YouTubePlayer {

        static final int NOMINAL_LENGTH_MILLIS = 600000;

        final Handler handler = new Handler(Looper.getMainLooper());
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private int positionMillis;
        private boolean released;

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        /** The listeners hear of an event later on the main thread, unless the player is released. */
        private void toState(final Consumer<PlayerStateChangeListener> event) {
            handler.post(() -> {
                if (!released && stateListener != null) event.accept(stateListener);
            });
        }

        private void toPlayback(final Consumer<PlaybackEventListener> event) {
            handler.post(() -> {
                if (!released && playbackListener != null) event.accept(playbackListener);
            });
        }

        @Override
        public void loadVideo(String id) {
            checkNotReleased();
            videoId = id;
            positionMillis = 0;
            toState(PlayerStateChangeListener::onLoading);
            toState(l -> l.onLoaded(id));
            toState(PlayerStateChangeListener::onVideoStarted);
            toPlayback(PlaybackEventListener::onPlaying);
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            checkNotReleased();
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            checkNotReleased();
            playbackListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkNotReleased();
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            checkNotReleased();
        }

        @Override
        public int getDurationMillis() {
            checkNotReleased();
            return videoId == null ? 0 : NOMINAL_LENGTH_MILLIS;
        }

        @Override
        public int getCurrentTimeMillis() {
            checkNotReleased();
            return positionMillis;
        }

        @Override
        public void seekToMillis(int millis) {
            checkNotReleased();
            final int position = Math.max(0, Math.min(millis, getDurationMillis()));
            positionMillis = position;
            toPlayback(l -> l.onSeekTo(position));
            if (videoId != null && position == NOMINAL_LENGTH_MILLIS) {
                toState(PlayerStateChangeListener::onVideoEnded);
            }
        }

        @Override
        public void play() {
            checkNotReleased();
            toPlayback(PlaybackEventListener::onPlaying);
        }

        @Override
        public void pause() {
            checkNotReleased();
            toPlayback(PlaybackEventListener::onPaused);
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
