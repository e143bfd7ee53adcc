/*
 * Overrides page config fields for addresses matched by a regular expression; null fields leave
 * the page config unchanged.
 */
package model;

import java.util.List;
import java.util.regex.Pattern;

/** A page config override for the addresses that match a regular expression. */
public class PageRule {
    public String match;
    public Boolean showTitle;
    public Boolean share;
    public List<ActionItem> actions;
    public ActionItem left;
    public ActionItem right;

    public boolean matches(String url) {
        // find searches anywhere in the address, e.g. match "com" matches any address containing
        // com; the pattern is compiled on each call, and an invalid one throws
        // PatternSyntaxException.
        return match != null && url != null && Pattern.compile(match).matcher(url).find();
    }
}
