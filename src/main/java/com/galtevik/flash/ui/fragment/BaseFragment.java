/*
 * Gives a fragment a fixed setup order: onCreateView inflates through initView, then
 * initFindViewById and initData run on the new view before it is returned. The hosting activity is
 * kept from onAttach, so the toast and start helpers work only once the fragment is attached.
 */
package com.galtevik.flash.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        initFindViewById(view);
        initData();
        return view;
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initFindViewById(View view);

    public abstract void initData();

    public void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(mActivity, clz));
    }
}
