package com.bitmovin.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;

/**
 * Fragment that embeds a {@link BitmovinPlayerView} and manages its lifecycle. It also takes care of
 * retaining its state across configuration changes, handled by Android, such as device rotation.
 */
public class BitmovinPlayerFragment extends Fragment {

    /**
     * Created at most once per fragment instance and reused when the view is recreated, so a
     * retained fragment keeps its player across rotation.
     */
    private BitmovinPlayerView playerView;
    private int orientation;
    private boolean wasPlayingBeforePause;
    /**
     * Cleared by the picture-in-picture listener so the next onPause leaves the view running;
     * onPause resets it to true.
     */
    private boolean shouldPauseView = true;

    private OnPictureInPictureEnterListener pictureInPictureListener = new OnPictureInPictureEnterListener() {
        @Override
        public void onPictureInPictureEnter(PictureInPictureEnterEvent event) {
            shouldPauseView = false;
        }
    };

    /**
     * Get a new instance of the {@link BitmovinPlayerFragment}. State is retained across Android
     * configuration changes (e.g. device rotation) by default.
     *
     * @return New instance of {@link BitmovinPlayerFragment}.
     * @see BitmovinPlayerFragment#newInstance(boolean)
     */
    public static BitmovinPlayerFragment newInstance() {
        return newInstance(true);
    }

    /**
     * Get a new instance of the {@link BitmovinPlayerFragment}.
     *
     * @param retainState If set to {@code true}, playback will continue at current position and state
     *                    will not be interrupted (e.g. device rotation).
     * @return New instance of {@link BitmovinPlayerFragment}.
     */
    public static BitmovinPlayerFragment newInstance(boolean retainState) {
        Bundle args = new Bundle();

        args.putBoolean("retain_state", retainState);

        BitmovinPlayerFragment fragment = new BitmovinPlayerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Get the {@link BitmovinPlayer}.
     *
     * @return BitmovinPlayer instance.
     * @see BitmovinPlayerFragment#getPlayerView()
     */
    public BitmovinPlayer getPlayer() {
        return playerView != null ? playerView.getPlayer() : null;
    }

    /**
     * Get the {@link BitmovinPlayerView}.
     *
     * @return BitmovinPlayerView instance.
     * @see BitmovinPlayerView
     */
    public BitmovinPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // A missing "retain_state" key retains the instance, matching newInstance().
            setRetainInstance(args.getBoolean("retain_state", true));
        } else {
            setRetainInstance(true);
        }

        // Baseline for onResume, which resumes playback only if this value differs from the
        // orientation at resume time.
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout fragmentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_bitmovin_player, container, false);

        if (playerView == null) {
            playerView = new BitmovinPlayerView(getActivity());
        }

        // The view is detached again in onDestroyView, so a reused player view can be re-added to
        // the next inflated layout.
        fragmentLayout.addView(playerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return fragmentLayout;
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            playerView.onDestroy();
        }

        // Cleared after destruction so getPlayer() returns null rather than a destroyed player.
        playerView = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removing the player view here lets a retained fragment re-attach the same view in
        // onCreateView without a second parent.
        if (getView() instanceof LinearLayout) {
            ((LinearLayout) getView()).removeAllViews();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (playerView != null) {
            // Removed on every pause and re-added on resume only when picture-in-picture is
            // available.
            playerView.removeEventListener(pictureInPictureListener);
            orientation = getResources().getConfiguration().orientation;
            wasPlayingBeforePause = getPlayer() != null && getPlayer().isPlaying();

            // Skipped once after entering picture-in-picture so playback continues in the small
            // window.
            if(shouldPauseView) {
                playerView.onPause();
            }
        }

        shouldPauseView = true;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (playerView != null) {
            playerView.onResume();

            if(playerView.isPictureInPictureAvailable()) {
                playerView.addEventListener(pictureInPictureListener);
            }

            // Playback is restarted only when the player was playing at pause and the orientation
            // changed meanwhile, e.g. after a rotation with a retained fragment.
            boolean isOrientationChanged = wasPlayingBeforePause && orientation != getResources().getConfiguration().orientation;

            if(isOrientationChanged) {
                wasPlayingBeforePause = false;
                getPlayer().play();
            }
        }
    }
}
