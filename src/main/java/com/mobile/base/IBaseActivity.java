/*
 * Activity hooks: MyOnCreate builds the screen, and OnClicked receives a clicked view's id.
 */
package com.mobile.base;

import android.os.Bundle;

public interface IBaseActivity
{
	void MyOnCreate(Bundle savedInstanceState);
	void OnClicked(int id);
}
