// Stand-in for mediarouter-v7 (android.support.v7.media.MediaRouteSelector): the control
// categories a route must offer.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    /** A route category covers a selector category equal to it or followed by "/..." (an application id). */
    boolean matches(String routeCategory) {
        for (String category : controlCategories) {
            if (category.equals(routeCategory) || category.startsWith(routeCategory + "/")) return true;
        }
        return false;
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            controlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
