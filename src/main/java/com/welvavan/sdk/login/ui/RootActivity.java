/*
 * Generic host that sizes its window to 80% of the display and fills its container with a fragment
 * whose class name comes from the "fragment" intent extra. The fragment is created by reflection
 * with its public no-argument constructor. Any failure, such as a missing extra or an unknown
 * class, is only printed and leaves the container empty, while the close button still finishes the
 * activity.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.log.HLog;

/**
 *
 * 统一显示页面
 */
public class RootActivity extends FragmentActivity
{
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int layout_hlx_activity_root = HResources.layout("hlx_activity_root");
        int id_container = HResources.id("container");
        setContentView(layout_hlx_activity_root);
        int id_iv_close = HResources.id("iv_close");
        findViewById(id_iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //设置窗口宽高为屏幕80%
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // For example, a 1080 by 1920 display gives a window 864 wide and 1536 high; the int cast
        // drops any fraction.
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);

        try
        {
            String data = getIntent().getStringExtra("fragment");
            fragment = (Fragment) Class.forName(data).newInstance();

            if (fragment != null)
            {
                HLog.info("RootActivity", "Fragment is %s", data);
                // The fragment's arguments come from the saved-state bundle, which is null on a
                // first launch, and not from the intent extras.
                fragment.setArguments(savedInstanceState);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(id_container, fragment);
            transaction.commit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
