/*
 * A title and address used for a page's menu actions and left and right bar buttons.
 */
package model;

public class ActionItem {
    public String title;
    public String url;
}
