/*
 * Holds an ad request's position id and user id, plus a switch for hiding the back button.
 */
package model;

public class AdParam {
    public String posId;
    public String userId;
    public Ui ui;

    public static class Ui {
        public boolean hideBackButton;
    }
}
