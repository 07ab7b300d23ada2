/*
 * Shows the app's tutorial by reusing the generic single-page layout, setting the screen title
 * through the base class, and filling the page text view with the tutorial string resource.
 */
package com.talvitia.intellectmaster.view.sonview.my.course;

import android.os.Bundle;
import android.widget.TextView;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.view.main.activity.BaseActivity;

/**
 * How to use the app.
 */
public class CourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        initTitle("使用教程");
        ((TextView) findViewById(R.id.pagetext)).setText(R.string.courseText);
    }
}
