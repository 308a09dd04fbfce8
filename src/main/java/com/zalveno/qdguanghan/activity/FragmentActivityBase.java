/*
 * Reports each subclass's resume and pause to TongJi under the name its getPageName returns, after
 * the framework's own lifecycle handling has run.
 */
package com.zalveno.qdguanghan.activity;

import androidx.fragment.app.FragmentActivity;

import com.zalveno.utils.TongJi;

/**
 * 所有FragmentActivity的基类，继承自这个类的Activity要重写getPageName()方法，用于统计用户使用状态
 *
 */
public abstract class FragmentActivityBase extends FragmentActivity
{
    protected abstract String getPageName();
    @Override
    protected void onPause () {
        super.onPause();
        TongJi.onPause(this, getPageName());
    }

    @Override
    protected void onResume () {
        super.onResume();
        TongJi.onResume(this, getPageName());
    }

}
