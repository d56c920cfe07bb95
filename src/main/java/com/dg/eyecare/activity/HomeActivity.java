/*
 * Hosts the five main tabs in one container and links them to a bottom navigation bar. On creation
 * it registers the update manager and logs the stored user into the Tuya SDK unless a saved flag
 * shows this already succeeded. A fresh start shows the knowledge tab. Tapping a tab creates its
 * fragment on first use and switches to it with hide/show, so each tab keeps its view and state.
 * The selected tab index is saved with the instance state; on recreation it is put back with
 * replace, and the menu check and fab image are set to match.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.fragment.AboutFragment;
import com.dg.eyecare.fragment.ClockFragment;
import com.dg.eyecare.fragment.IntelligenceFragment;
import com.dg.eyecare.fragment.KnowledgeFragment;
import com.dg.eyecare.fragment.TrainFragment;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.pgyersdk.update.PgyUpdateManager;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class HomeActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "'HomeActivity'";
    /**
     * Index of the selected tab, 0 to 4 in menu order: knowledge, train, intelligence, clock,
     * about. It is written to the saved state and read back in initParams.
     */
    private int currentPosition = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long firstTime = 0;//退出程序
    /**
     * Each tab fragment is created on first use and then kept, so returning to a tab reuses the
     * same instance.
     */
    private KnowledgeFragment knowledgeFragment;
    private TrainFragment trainFragment;
    private IntelligenceFragment intelligenceFragment;
    private ClockFragment clockFragment;
    private AboutFragment aboutFragment;
    /**
     * Fragment now shown in fr_content. switchContent and replaceContent compare against it and
     * skip a tab that is already current.
     */
    private Fragment currentFragment;
    BottomNavigationViewEx bnve;
    AppCompatImageView fab;
    FrameLayout fr_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new PgyUpdateManager.Builder().register();

        // The tuyaLogin flag in the EYECARE preferences limits the login to runs where it has not
        // yet succeeded. onError stores false, so the next onCreate tries again.
        boolean tuyaLogin = SPUtils.getInstance("EYECARE").getBoolean("tuyaLogin");
        if (!tuyaLogin) {
            // The stored userId is the uid. The result arrives later in the callback, so onCreate
            // does not wait for it.
            TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", SPUtils.getInstance("EYECARE").getString("userId"), "123456", new ILoginCallback() {
                @Override
                public void onSuccess(User user) {
                    Log.i(TAG, user.toString());
                    SPUtils.getInstance("EYECARE").put("tuyaLogin", true);
                }

                @Override
                public void onError(String code, String error) {
                    SPUtils.getInstance("EYECARE").put("tuyaLogin", false);
                }
            });
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        bnve = findViewById(R.id.bnve);
        fab = findViewById(R.id.fab);
        fr_content = findViewById(R.id.fr_content);
        // A non-null bundle means the activity is being recreated. The saved tab is put back with
        // replaceContent, then the menu item and the fab image are set to match it.
        if (bundle != null) {
            currentPosition = bundle.getInt("currentPosition", 0);
            recover(currentPosition);
            if (bnve.getMenu() != null && (bnve.getMenu().getItem(currentPosition) != null)) {
                bnve.getMenu().getItem(currentPosition).setChecked(true);
            }
            // Only position 2, the intelligence tab, gets the selected fab image; this is the same
            // rule as in onNavigationItemSelected.
            if (currentPosition == 2) {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_s));
            } else {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_n));
            }
        }
    }

    @Override
    public void initView() {
        bnve.enableAnimation(false);
        bnve.enableShiftingMode(false);
        bnve.enableItemShiftingMode(false);
        // 图标默认颜色
        Resources resource = getResources();
        // One selector drives both text colour and icon tint, so a checked item's label and icon
        // change together.
        ColorStateList csl = resource.getColorStateList(R.color.bnav_setting_btn_text_selector);
        bnve.setItemTextColor(csl);
        bnve.setItemIconTintList(csl);
        initFragment();
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListeners() {
        bnve.setOnNavigationItemSelectedListener(this);
    }

    /**
     * 切换fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        if (to == null || currentFragment == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (from == null) {
                transaction.add(R.id.fr_content, to).commit();
            } else {
                transaction.hide(from).add(R.id.fr_content, to).commit();
            }
        } else {
            if (from == null) {
                transaction.show(to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
        currentFragment = to;
    }

    /**
     * replace removes every fragment in fr_content before adding to. A fragment kept in a field is
     * therefore attached afresh when it is later shown again.
     */
    public void replaceContent(Fragment from, Fragment to) {
        if (to == null || currentFragment == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fr_content, to).commit();
        currentFragment = to;
    }

    /**
     * Maps a saved position to its fragment, creating it if needed. Any position outside 0 to 4
     * leaves the container as it is.
     */
    public void recover(int position) {
        switch (position) {
            case 0:
                if (knowledgeFragment == null) {
                    knowledgeFragment = new KnowledgeFragment();
                }
                replaceContent(currentFragment, knowledgeFragment);
                break;
            case 1:
                if (trainFragment == null) {
                    trainFragment = new TrainFragment();
                }
                replaceContent(currentFragment, trainFragment);
                break;
            case 2:
                if (intelligenceFragment == null) {
                    intelligenceFragment = new IntelligenceFragment();
                }
                replaceContent(currentFragment, intelligenceFragment);
                break;
            case 3:
                if (clockFragment == null) {
                    clockFragment = new ClockFragment();
                }
                replaceContent(currentFragment, clockFragment);
                break;
            case 4:
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                replaceContent(currentFragment, aboutFragment);
                break;
            default:
                break;
        }
    }

    public void initFragment() {
        // Runs only when saveBundle is null. It sets currentFragment, so the first tab switch
        // hides the knowledge fragment rather than stacking over it.
        if (saveBundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (knowledgeFragment == null) {
                knowledgeFragment = new KnowledgeFragment();
            }
            currentFragment = knowledgeFragment;
            transaction.add(R.id.fr_content, knowledgeFragment, "knowledgeFragment").commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab index saved here is what initParams reads back on recreation.
        outState.putInt("currentPosition", currentPosition);
        setSaveBundle(outState);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 shows the toast and sets firstTime to
        // 10000. A press at 11500 gives 1500, which is not over 2000, so finish runs. A press at
        // 12500 would show the toast again.
        if (System.currentTimeMillis() - firstTime > 2000) {
            showToast(R.string.exit);
            firstTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch sets the fab image, creates the fragment if needed, records the position for
        // state saving, then switches. An id not listed here changes nothing.
        switch (item.getItemId()) {
            case R.id.item_knowledge:
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_n));
                if (knowledgeFragment == null) {
                    knowledgeFragment = new KnowledgeFragment();
                }
                currentPosition = 0;
                switchContent(currentFragment, knowledgeFragment);
                break;
            case R.id.item_train:
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_n));
                if (trainFragment == null) {
                    trainFragment = new TrainFragment();
                }
                currentPosition = 1;
                switchContent(currentFragment, trainFragment);
                break;
            case R.id.item_intelligence:
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_s));
                if (intelligenceFragment == null) {
                    intelligenceFragment = new IntelligenceFragment();
                }
                currentPosition = 2;
                switchContent(currentFragment, intelligenceFragment);
                break;
            case R.id.item_clock:
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_n));
                if (clockFragment == null) {
                    clockFragment = new ClockFragment();
                }
                currentPosition = 3;
                switchContent(currentFragment, clockFragment);
                break;
            case R.id.item_about:
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.common_tab_ai_n));
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                currentPosition = 4;
                switchContent(currentFragment, aboutFragment);
                break;
        }
        // Returning true lets the bar mark the tapped item as selected.
        return true;
    }
}
