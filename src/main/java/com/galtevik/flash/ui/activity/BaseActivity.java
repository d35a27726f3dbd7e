/*
 * Drives a subclass's setup: onCreate stores the launch extras, sets the layout, then calls
 * initView, setListener and doBusiness in that order, so listeners are attached to views that
 * already exist. Clicks on any view that has the activity as its listener reach widgetClick.
 */
package com.galtevik.flash.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 启动时传入的参数，没有时为空Bundle
     */
    protected Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mBundle = extras != null ? extras : new Bundle();
        int layout = bindLayout();
        // A layout of 0 skips setContentView, leaving the view to the subclass.
        if (layout != 0) {
            setContentView(layout);
        }
        initView();
        setListener();
        doBusiness(this);
    }

    public abstract int bindLayout();

    public abstract void initView();

    public abstract void setListener();

    public abstract void doBusiness(Context mContext);

    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public Context getContext() {
        return this;
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // The bundle's entries are added to the intent's extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
