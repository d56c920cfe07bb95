/*
 * Checks the About tab end to end under Robolectric: after signing in, the tab must show the
 * nickname, phone and avatar from the server, open the test page, and on confirmed logout finish
 * Home, start Login and clear the token and userId while keeping notFirstEnterApp. waitFor is used
 * where the screen fills in through asynchronous requests and image loading.
 */
package com.dg.eyecare;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg.eyecare.activity.HomeActivity;
import com.dg.eyecare.activity.LoginActivity;
import com.dg.eyecare.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTest {

    @Test
    public void showsUserOpensTestPageAndLogsOut() {
        signIn("13900001234");
        // Set before Home starts so the end of the test can check that logout keeps this flag.
        prefs().put("notFirstEnterApp", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bnve)).setSelectedItemId(R.id.item_about);
        idle();
        TextView nickname = home.findViewById(R.id.phoneNumber);
        ImageView avatar = home.findViewById(R.id.me_logo);
        // The nickname expected here ends in the phone's last four digits.
        waitFor(() -> nickname.getText().toString().equals("用户1234"));
        assertEquals("13900001234", ((TextView) home.findViewById(R.id.phoneNumber_value)).getText().toString());
        // The server's avatar (a green square) replaces the layout's placeholder.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(2, 2) == 0xFF4BAF50);

        home.findViewById(R.id.text_cl).performClick();
        // Clicking the test entry must start TestActivity.
        assertEquals(TestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.logout).performClick();
        // Logout first asks for confirmation in a dialog; nothing is cleared until confirm is
        // clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.confirm).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertTrue(home.isFinishing());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Token and userId read as empty after logout.
        assertEquals("", prefs().getString("token"));
        assertEquals("", prefs().getString("userId"));
        assertTrue(prefs().getBoolean("notFirstEnterApp"));
        assertEquals("105", homes());
    }
}
