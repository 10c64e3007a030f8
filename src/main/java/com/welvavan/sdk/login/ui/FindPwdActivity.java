/*
 * Hosts the three password-recovery steps as pages of a ViewPager, built once per activity and
 * kept in a fixed array so steps can be reached by index. A step advances by calling showChild,
 * which switches the page and then calls that step's onSelected. Data passes between steps through
 * FindPwdHelper rather than through this activity.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;

/**
 * 找回密码: the account (0), its bound phone (1), the SMS code and the new password (2).
 */
public class FindPwdActivity extends FragmentActivity {

    private ViewPager mPager;
    /**
     * The array index is the step number that showChild takes, and the adapter returns these same
     * instances rather than new ones.
     */
    private final PagerFragment[] mSteps = {new FindPwdFirstStepFragment(), FindPwdSecondStepFragment.getInstance(), new FindPwdThirdStepFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HResources.layout("hlx_activity_forget_pwd"));
        findViewById(HResources.id("back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPager = (ViewPager) findViewById(HResources.id("pager"));
        // A limit of length - 1 (2 for three steps) keeps every page alive, so each step keeps its
        // fields and event registration while another step is shown.
        mPager.setOffscreenPageLimit(mSteps.length - 1);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mSteps[position];
            }

            @Override
            public int getCount() {
                return mSteps.length;
            }
        });
    }

    /**
     * Moves to the step at index and tells it that it is shown.
     */
    public void showChild(int index) {
        // Passing false jumps without the scroll animation. onSelected is called only here, so it
        // runs only when a step is shown through showChild.
        mPager.setCurrentItem(index, false);
        mSteps[index].onSelected(index);
    }
}
