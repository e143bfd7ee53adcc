/*
 * Checks the main screen on the shipped config: it loads the home address, shows the app title and
 * builds two tabs, the second titled News.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startLoadsHomePageWithTitleAndTabs() {
        // null keeps the shipped config.
        MainActivity activity = startMain(null);

        assertEquals("https://www.example.com/", web(activity).getLastLoadedUrl());
        assertEquals("LT App", activity.navBar.titleView.getText().toString());
        assertEquals(2, activity.tabBarView.getChildCount());
        assertEquals("News", ((TextView) activity.tabBarView.getChildAt(1)).getText().toString());
    }
}
