/*
 * Holds how a page shows in the bar; clone gives a copy whose fields merge can overwrite with a
 * rule's set values, and prepare guarantees an actions list.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** How a page shows in the bar: title, share, the more menu's actions, left and right buttons. */
public class PageConfig implements Cloneable {
    public boolean showTitle = true;
    public boolean share = false;
    public List<ActionItem> actions;
    public ActionItem left;
    public ActionItem right;

    @Override
    public PageConfig clone() {
        try {
            // A shallow copy: the clone shares the actions list and the ActionItem objects with
            // the original.
            return (PageConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, as the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Takes what the rule sets. */
    public void merge(PageRule rule) {
        // Only non-null rule values apply, e.g. a rule setting only share changes share and keeps
        // the rest; an empty actions list still replaces.
        if (rule.showTitle != null) showTitle = rule.showTitle;
        if (rule.share != null) share = rule.share;
        if (rule.actions != null) actions = rule.actions;
        if (rule.left != null) left = rule.left;
        if (rule.right != null) right = rule.right;
    }

    public void prepare() {
        // After this, callers can iterate actions without a null check.
        if (actions == null) actions = new ArrayList<>();
    }
}
