/*
 * Reads an address's share query parameter into two flags that tell whether the address chose
 * share visibility and which way.
 */
package core;

import android.net.Uri;

/** The address's share query parameter (1 or 0), if present. */
public class ShareState {
    public boolean specified = false;
    public boolean visible = false;

    public static ShareState fromUrl(String url) {
        ShareState state = new ShareState();
        Uri uri = Uri.parse(url == null ? "" : url);
        String share = uri.isHierarchical() ? uri.getQueryParameter("share") : null;
        if (share != null) {
            state.specified = true;
            // share=1 gives visible; share=0 or any other value still counts as specified but
            // hidden; no parameter, a null or a non-hierarchical address leaves both false.
            state.visible = "1".equals(share);
        }
        return state;
    }
}
