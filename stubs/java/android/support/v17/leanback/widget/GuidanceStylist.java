// Stand-in for leanback-v17 (android.support.v17.leanback.widget.GuidanceStylist): the guidance
// shown beside a guided step's actions.
package android.support.v17.leanback.widget;

import android.graphics.drawable.Drawable;

/**
 * Guidance drops the breadcrumb it is given and has no getter for it, while leanback keeps it.
 */
public class GuidanceStylist {
    public static class Guidance {
        private final String title;
        private final String description;
        private final Drawable iconDrawable;

        public Guidance(String title, String description, String breadcrumb, Drawable icon) {
            this.title = title;
            this.description = description;
            this.iconDrawable = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }
    }
}
