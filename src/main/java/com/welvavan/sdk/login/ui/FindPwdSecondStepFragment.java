/*
 * Pager step of the find-password flow that shows the phone number held by FindPwdHelper and lets
 * the user continue. The phone row's visibility is set each time the pager selects this page, not
 * when the view is built. The Next button advances the host FindPwdActivity to child 2 only while
 * that row is visible.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.utils.FindPwdHelper;

/**
 *
 * 找回密码检测是否已经绑定手机号
 */
public class FindPwdSecondStepFragment extends PagerFragment
{
    private static final String TAG = "FindPwdSecondStepFragment";
    private FindPwdSecondStepFragment mSelf;
    /**
     * Cast in onCreate, so any host other than FindPwdActivity throws ClassCastException here.
     */
    private FindPwdActivity mActivity;
    DialogManager mDialog;
    private TextView mPhone;
    private View mRlyPhone;

    public static FindPwdSecondStepFragment getInstance()
    {
        return new FindPwdSecondStepFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSelf = this;
        mActivity = (FindPwdActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mDialog = new DialogManager(getActivity());
        int id_layout = HResources.layout("hlx_fragment_password_step_2");
        int id_rly_phone = HResources.id("rly_phone");
        int id_tv_phone = HResources.id("tv_phone");
        int id_tv_next = HResources.id("tv_next");
        View view = inflater.inflate(id_layout, container, false);
        mPhone = (TextView) view.findViewById(id_tv_phone);
        mRlyPhone = view.findViewById(id_rly_phone);
        view.findViewById(id_tv_next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // onSelected hides the row when the number is empty, so in that case Next does
                // nothing.
                if (mRlyPhone.getVisibility() == View.VISIBLE)
                    submitPhone();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mDialog != null)
        {
            mDialog.dismissDialog();
            mDialog = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSelected(int position)
    {
        super.onSelected(position);

        // Reads the helper on every selection, so a number stored before the page is shown
        // appears; an empty number hides the whole row.
        if (UtilsFunction.empty(FindPwdHelper.getInstance().getPhone()))
        {
            mRlyPhone.setVisibility(View.GONE);
        }
        else
        {
            mPhone.setText(FindPwdHelper.getInstance().getPhone());
            mRlyPhone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Hiding dismisses the dialog instead of only hiding it; both branches do nothing once
     * onDestroyView has set mDialog to null.
     */
    public void showLoading(boolean show)
    {
        if (show)
        {
            if (mDialog != null)
                mDialog.showProgressDialog(getActivity(), "正在处理...", false);
        }
        else
        {
            if (mDialog != null)
                mDialog.dismissDialog();
        }
    }


    private void submitPhone()
    {
        // Leaves the choice of page to the activity, passing index 2.
        mActivity.showChild(2);
    }
}
