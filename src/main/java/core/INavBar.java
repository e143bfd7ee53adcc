/*
 * Lets the window's navigation bar be coloured, tinted and shown or hidden without knowing its
 * view.
 */
package core;

public interface INavBar {
    void setBackgroundColor(int color);

    void setTintColor(int color);

    void setVisible(boolean visible);
}
