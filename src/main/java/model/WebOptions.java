/*
 * Holds text zoom and pinch zoom settings that PageController.applyOptions applies to a web view.
 */
package model;

public class WebOptions {
    /** Percent; 0 leaves the text size as it is. */
    public int textZoom;
    public boolean zoom;
}
