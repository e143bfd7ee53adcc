/*
 * Lets page-side code register enter and leave callbacks and set the toolbar and tab bar titles.
 */
package core;

import bridge.JsFunction;

/** What a host offers its page: callbacks and bar selections. */
public interface IPageHost {
    void setEnterCallback(JsFunction callback);

    void setLeaveCallback(JsFunction callback);

    void setToolbarTitle(String title);

    void setTabBarTitle(String title);
}
