/*
 * Holds a reward video request: position id, user id and extra text.
 */
package model;

public class RewardVideoParam {
    public String posId;
    public String userId;
    public String extra;
}
