/*
 * Holds the media id, the splash position id and whether initialisation succeeded.
 */
package model;

public class MediaConfig {
    public String mediaId;
    public String splashPosId;
    public boolean initSuccess;
}
