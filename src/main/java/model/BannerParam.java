/*
 * Holds a banner ad request: position id, a remove switch, a count, size and the four margins.
 */
package model;

public class BannerParam {
    public String posId;
    public boolean remove;
    public int num;
    public int width;
    public int height;
    public int marginTop;
    public int marginBottom;
    public int marginStart;
    public int marginEnd;
}
