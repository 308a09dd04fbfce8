/*
 * Template for fragments: onCreateView inflates the layout from getLayoutId without attaching it
 * to the container, then hands the root view to initViews before returning it.
 */
package com.zalveno.qdguanghan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *@description:Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment{
	
	protected abstract int getLayoutId();
	
	protected abstract void initViews(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutId(), container, false);
		initViews(v);
		return v;
	}

}
