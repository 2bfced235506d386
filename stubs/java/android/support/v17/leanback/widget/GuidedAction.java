// Stand-in for leanback-v17 (android.support.v17.leanback.widget.GuidedAction): one entry of a
// guided step; entries of the same check set are checked one at a time.
package android.support.v17.leanback.widget;

public class GuidedAction {
    public static final int NO_CHECK_SET = 0;

    private long id;
    private CharSequence title;
    private CharSequence description;
    private int checkSetId = NO_CHECK_SET;
    private boolean checked;

    public long getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public int getCheckSetId() {
        return checkSetId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static class Builder {
        private final GuidedAction action = new GuidedAction();

        public Builder id(long id) {
            action.id = id;
            return this;
        }

        public Builder title(CharSequence title) {
            action.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            action.description = description;
            return this;
        }

        public Builder checkSetId(int checkSetId) {
            action.checkSetId = checkSetId;
            return this;
        }

        public GuidedAction build() {
            return action;
        }
    }
}
