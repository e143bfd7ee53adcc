/*
 * Gives access to the navigation bar and drawer layout and shows or hides the bar and its share
 * and more buttons.
 */
package core;

import android.view.View;

/** What a host offers about its window's bars. */
public interface IWindowHost {
    INavBar getNavBar();

    View getDrawerLayout();

    void setNavBarVisible(boolean visible);

    void setShareVisible(boolean visible);

    void setMoreVisible(boolean visible);
}
