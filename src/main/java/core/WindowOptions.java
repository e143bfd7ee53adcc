/*
 * Describes a window's look, read either from JSON or from an address's query string, where each
 * public field's name is also its query parameter. Fields left unset keep -1 or null, so callers
 * can tell them from explicit values.
 */
package core;

import android.net.Uri;

import com.lt.plugin.CommonUtils;

import java.lang.reflect.Field;

/** How a window looks; ints are -1 when unset. */
public class WindowOptions {
    public int showTitle = -1;
    public int fullScreen = -1;
    public int statusBarBlackText = -1;
    public int screenOrientation = -1;
    public int refresh = -1;
    public String titleColor;
    public String titleTextColor;
    public String titleText;
    public String statusBarColor;
    public String url;

    public static WindowOptions fromJson(String json) {
        return CommonUtils.fromJson(json, WindowOptions.class);
    }

    /** The same names read from the address's query. */
    public static WindowOptions fromUrl(String url) {
        WindowOptions options = new WindowOptions();
        Uri uri = Uri.parse(url == null ? "" : url);
        if (!uri.isHierarchical()) {
            // An address such as mailto:x has no query, so all defaults come back.
            return options;
        }
        // getFields lists the public fields, so a new public field becomes readable from the query
        // with no other change.
        for (Field field : WindowOptions.class.getFields()) {
            String value = uri.getQueryParameter(field.getName());
            try {
                if (value != null) {
                    // Int fields are parsed, e.g. showTitle=0 sets 0, while showTitle=yes throws,
                    // is printed and leaves -1; other fields take the text as it is.
                    field.set(options, field.getType() == int.class ? (Object) Integer.parseInt(value) : value);
                }
            } catch (NumberFormatException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return options;
    }
}
