/*
 * Drives the home screen through Robolectric. open() signs a user in and starts HomeActivity,
 * tab() clicks a bottom item and lets the looper settle, and shown() reads which fragment is
 * visible. One test walks the tabs, recreates the activity and checks that a second back press
 * leaves. The other clicks each category row of two lists and checks the intent it starts. Every
 * helper reads the activity through the controller that open() sets, so open() must run first.
 */
package com.dg.eyecare;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dg.eyecare.activity.HomeActivity;
import com.dg.eyecare.activity.KnowledgeTypeListActivity;
import com.dg.eyecare.fragment.AboutFragment;
import com.dg.eyecare.fragment.ClockFragment;
import com.dg.eyecare.fragment.IntelligenceFragment;
import com.dg.eyecare.fragment.KnowledgeFragment;
import com.dg.eyecare.fragment.TrainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs, and the categories of the knowledge and training tabs. */
public class HomeTest extends AppTest {

    /**
     * Set by open(). recreate() swaps in a new activity, so home() asks the controller each time
     * instead of keeping the first instance.
     */
    private ActivityController<HomeActivity> controller;

    private HomeActivity home() {
        return controller.get();
    }

    private HomeActivity open() {
        signIn("13712340004");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home();
    }

    private void tab(int id) {
        home().findViewById(id).performClick();
        idle();
    }

    /** The class of the one fragment shown in the content area. */
    private Class<?> shown() {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : home().getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        // Exactly one visible fragment is required, so a tab switch that leaves the old fragment
        // shown, or shows none, fails here.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void tabsSwitchSurviveRecreationAndBackTwiceLeaves() throws InterruptedException {
        open();
        assertEquals(KnowledgeFragment.class, shown());
        // The last click returns to the clock tab after the knowledge tab, so switching must also
        // work for a tab that was already shown once.
        int[] ids = {R.id.item_train, R.id.item_intelligence, R.id.item_clock, R.id.item_about, R.id.item_knowledge, R.id.item_clock};
        Class<?>[] fragments = {TrainFragment.class, IntelligenceFragment.class, ClockFragment.class, AboutFragment.class,
                KnowledgeFragment.class, ClockFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tab(ids[i]);
            assertEquals(fragments[i], shown());
        }
        // Recreation must restore both the shown fragment and the selected bottom item, here the
        // clock tab from the last click.
        controller.recreate();
        idle();
        assertEquals(ClockFragment.class, shown());
        assertEquals(R.id.item_clock, ((android.support.design.widget.BottomNavigationView) home().findViewById(R.id.bnve)).getSelectedItemId());

        home().onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // The app reads the wall clock: a second back after 2 s only warns again.
        Thread.sleep(2100);
        home().onBackPressed();
        assertFalse(home().isFinishing());
        // Pressed right after the second warning, within 2 s of it, this press closes the
        // activity.
        home().onBackPressed();
        assertTrue(home().isFinishing());
    }

    @Test
    public void categoriesOpenTheirArticleLists() {
        open();
        check(R.id.rv_knowledge, "knowledge", "advice", "foods", "means", "help");
        tab(R.id.item_train);
        check(R.id.rv_train, "practice", "relax", "muscular", "eyeball", "dry");
    }

    private void check(int list, String classify, String... types) {
        RecyclerView rv = home().findViewById(list);
        assertEquals(types.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            // Scrolling first lays the row out, because findViewHolderForAdapterPosition returns
            // null for a position with no bound view.
            rv.scrollToPosition(i);
            idle();
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own row's click.
            Intent intent = shadowOf(home()).getNextStartedActivity();
            assertEquals(KnowledgeTypeListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(classify, intent.getStringExtra("classify"));
            assertEquals(types[i], intent.getStringExtra("type"));
        }
    }
}
