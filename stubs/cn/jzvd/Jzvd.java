// Stand-in for the JiaoZi video player (not served): a frame around the platform VideoView, with
// static control of the one current player.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class Jzvd extends FrameLayout {
    static Jzvd current;
    protected final VideoView videoView;

    public Jzvd(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    // Stops playback and takes the player off the screen.
    void close() {
        videoView.stopPlayback();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (current == this) current = null;
    }

    // Closes a full-screen player if one is showing.
    public static boolean backPress() {
        if (current == null || current.getParent() == null) return false;
        current.close();
        return true;
    }

    public static void goOnPlayOnPause() {
        if (current != null) current.videoView.pause();
    }

    public static void releaseAllVideos() {
        if (current != null) current.close();
    }
}
