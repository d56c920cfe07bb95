/*
 * Drives the knowledge list and the video screen through Robolectric against the server the base
 * class starts in-process. The list test signs in, builds the list screen from two extras and
 * polls with waitFor for the server's replies. It then checks paging, pull-to-refresh, what each
 * item opens and the empty state. The video test checks that the player is attached full-screen,
 * plays the given path, and goes away on completion or on back.
 */
package com.dg.eyecare;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dg.eyecare.activity.KnowledgeTypeListActivity;
import com.dg.eyecare.activity.VideoActivity;
import com.dg.eyecare.activity.WebActivity;
import com.dg.eyecare.widget.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article list and the video player. */
public class ArticleTest extends AppTest {

    /**
     * Builds and fully sets up the list screen; in the test, classify picks the title and type
     * picks the articles, e.g. "knowledge"/"advice" gives a full first page of 10.
     */
    private KnowledgeTypeListActivity list(String classify, String type) {
        Intent intent = new Intent(app, KnowledgeTypeListActivity.class).putExtra("classify", classify).putExtra("type", type);
        return Robolectric.buildActivity(KnowledgeTypeListActivity.class, intent).setup().get();
    }

    private static String title(View screen) {
        // The title text is the TitleBar's second child, so a change to TitleBar's child order
        // breaks this lookup.
        return ((TextView) ((TitleBar) screen.findViewById(R.id.title)).getChildAt(1)).getText().toString();
    }

    @Test
    public void articleListPagesRefreshesAndOpensArticles() {
        signIn("13712340006");
        KnowledgeTypeListActivity a = list("knowledge", "advice");
        assertEquals("护眼知识", title(a.getWindow().getDecorView()));
        RecyclerView rv = a.findViewById(R.id.rv_knowledge);
        // Replies come in on the server's threads, so the item count is polled rather than read
        // once.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        // Scrolled to the end and come to rest: page 2 is appended.
        rv.smoothScrollToPosition(9);
        // Two seconds on the main clock let the smooth scroll finish; the count then goes from 10
        // to 12, so the second page adds 2 items.
        idleFor(2);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);

        SwipeRefreshLayout sw = a.findViewById(R.id.sw);
        // The pull gesture is not simulated: the listener kept in SwipeRefreshLayout's private
        // mListener field is called directly, and the list falls back to the first page of 10.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(sw, "mListener").onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, sw.getVisibility());

        // The first advice article is a web page, the second a video.
        rv.scrollToPosition(0);
        // One looper pass after jumping to the top lays out rows 0 and 1, so their view holders
        // exist for the clicks below.
        idle();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("EXTRA_WEB_URL").endsWith("article.html?id=advice1"));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("EXTRA_VIDEO_URL").endsWith("video.mp4"));

        a = list("practice", "dry");
        assertEquals("护眼训练", title(a.getWindow().getDecorView()));
        TextView nothing = a.findViewById(R.id.tv_nothing);
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        // An empty list hides the refresh layout as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sw).getVisibility());
    }

    @Test
    public void videoPlaysFullScreenAndCloses() {
        String url = server.baseUrl().replace("/api/", "/files/video.mp4");
        for (int end = 0; end < 2; end++) {
            VideoActivity v = Robolectric.buildActivity(VideoActivity.class,
                    new Intent(app, VideoActivity.class).putExtra("EXTRA_VIDEO_URL", url)).setup().get();
            ViewGroup decor = (ViewGroup) v.getWindow().getDecorView();
            View player = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(player instanceof JzvdStd);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
            VideoView video = (VideoView) ((ViewGroup) player).getChildAt(0);
            assertEquals(url, shadowOf(video).getVideoPath());
            assertTrue(video.isPlaying());
            assertFalse(v.isFinishing());
            // Pass 0 ends playback through the video's completion listener and pass 1 through the
            // back key; both must finish the screen and detach the player.
            if (end == 0) {
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            } else {
                v.onBackPressed();
            }
            assertTrue(v.isFinishing());
            assertTrue(player.getParent() == null);
        }

        // Without the URL extra, the screen toasts that the video link is unavailable, finishes,
        // and adds no player to the decor view.
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals("视频链接不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
        ViewGroup decor = (ViewGroup) v.getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof JzvdStd);
    }
}
