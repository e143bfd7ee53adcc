/*
 * Holds three switches, all true by default, that the controller adapter returns to the ad SDK.
 */
package model;

/** The privacy switches the ad SDK asks about. */
public class CustomControllerConfig {
    public boolean canUseLocation = true;
    public boolean canUsePhoneState = true;
    public boolean canUseWifiState = true;
}
