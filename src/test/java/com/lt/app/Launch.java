/*
 * Runs the real launch under Robolectric and prints the screen's state instead of asserting. It
 * accepts the first-launch notice if shown, runs posted work, then prints any screen opened over
 * the main one, the title, the visible bar buttons by description, the tool and tab bar item texts
 * and the last loaded address.
 */
package com.lt.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lt.app.views.LTTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as Android does, with the shipped config, and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Not based on AppTestBase, so nothing marks the first launch accepted beforehand; the
        // notice is handled below if shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            System.out.println("First-launch notice: " + shadowOf(notice).getMessage() + " -> OK");
            // The notice is accepted before idle, so work posted by accepting runs in the idle
            // call below.
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the started intent in place; null when nothing was opened.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Opened over the main screen: " + next.getComponent().getClassName());
        }
        System.out.println("Title: " + activity.navBar.titleView.getText());
        StringBuilder buttons = new StringBuilder();
        // Bar buttons in a fixed order; only visible ones are printed, by content description.
        for (int id : new int[]{R.id.nav_back, R.id.nav_home, R.id.nav_qr, R.id.nav_leftbtn, R.id.nav_drawer,
                R.id.nav_share, R.id.nav_more, R.id.nav_rightbtn}) {
            View button = activity.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                buttons.append(" [").append(button.getContentDescription()).append("]");
            }
        }
        System.out.println("Bar buttons:" + buttons);
        print("Tool bar", activity.toolbarView);
        print("Tab bar", activity.tabBarView);
        System.out.println("Loaded address: " + shadowOf((WebView) activity.webView).getLastLoadedUrl());
    }

    private static void print(String name, LTTabView bar) {
        // A null bar prints nothing.
        if (bar == null) {
            return;
        }
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child is expected to be a TextView.
            items.append(" [").append(((TextView) bar.getChildAt(i)).getText()).append("]");
        }
        System.out.println(name + ":" + items);
    }
}
