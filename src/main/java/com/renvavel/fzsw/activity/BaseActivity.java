/*
 * Common base for the screens below: onCreate stores the activity itself in mContext and mActivity
 * for subclasses, and each subclass supplies initView to find and wire its views.
 */
package com.renvavel.fzsw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
    }

    protected abstract void initView();
}
