/*
 * Shows the activity_visit_login layout as a plain Activity, without the base classes the other
 * screens use.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jf.csee.debug.R;

public class VisitLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_login);
    }
}
