// Stand-in for the JiaoZi video player (not served): the standard player, started full screen
// over an activity; it closes itself and runs finishListener when the video ends.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class JzvdStd extends Jzvd {
    // Run when playback completes.
    public static Runnable finishListener;

    public JzvdStd(Context context) {
        super(context);
        videoView.setOnCompletionListener(mp -> {
            close();
            if (finishListener != null) finishListener.run();
        });
    }

    // context must be the Activity; the player covers its whole window.
    public static void startFullscreenDirectly(Context context, Class<?> playerClass, String url, String title) {
        releaseAllVideos();
        Jzvd player;
        try {
            player = (Jzvd) playerClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = player;
        player.videoView.setVideoPath(url);
        player.videoView.start();
    }
}
