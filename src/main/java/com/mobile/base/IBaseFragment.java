/*
 * Hook that BaseFragment.onCreateView calls to build the fragment's view before localizing it.
 */
package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IBaseFragment
{
	View MyOnCreate(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);
}
