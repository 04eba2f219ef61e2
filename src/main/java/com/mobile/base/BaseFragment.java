/*
 * Base for fragments: the subclass builds its view in MyOnCreate, and onCreateView passes that
 * view's root layout to BaseActivity.InitItemLaguage before returning the view. onAttach stores
 * the host activity and the screen size in pixels. GetRootLayout falls back on that stored
 * activity when R.id.layoutRoot is missing, so it relies on onAttach running first, which the
 * fragment lifecycle does before onCreateView.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jf.csee.debug.R;

public abstract class BaseFragment extends Fragment implements IBaseFragment
{
	protected View mLayout;
	protected Activity mActivity;
	protected int mScreenWidth;
	protected int mScreenHeight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		mLayout = MyOnCreate(inflater, container, savedInstanceState);
		BaseActivity.InitItemLaguage(GetRootLayout(mLayout));
		return mLayout;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();  
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm != null) {
			mScreenWidth = dm.widthPixels;
			mScreenHeight = dm.heightPixels;
		}
	}
	
	/**
	 * Uses R.id.layoutRoot if present. Otherwise it climbs from the focused view to its topmost
	 * parent ViewGroup. Returns null when neither exists.
	 */
	protected ViewGroup GetRootLayout(View base)
	{
		ViewGroup layout = (ViewGroup)base.findViewById(R.id.layoutRoot);
		if(layout == null)
		{
			View v = mActivity.getCurrentFocus();
			if(v!= null)
			{
				ViewParent vp = v.getParent();
				if(vp != null)
				{
					layout = (ViewGroup) vp;
					while(true)
					{
						vp = vp.getParent();
						// Stops at the first parent that is not a ViewGroup, such as the view
						// root, so layout ends as the outermost ViewGroup above the focused view.
						if(!(vp instanceof ViewGroup)) break;
						layout = (ViewGroup) vp;
					}
				}else
				{
					layout = (ViewGroup) v;
				}
			}
		}
		return layout;
	}
}
