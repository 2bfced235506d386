// Stand-in for leanback-v17 (android.support.v17.leanback.widget.GuidedAction): one entry of a
// guided step; entries of the same check set are checked one at a time.
package android.support.v17.leanback.widget;

public class GuidedAction {
    public static final int NO_CHECK_SET = 0;

    private CharSequence title;
    private int checkSetId = NO_CHECK_SET;
    private boolean checked;

    public CharSequence getTitle() {
        return title;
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

        /** The stand-in step shows titles only: the id and description are not kept. */
        public Builder id(long id) {
            return this;
        }

        public Builder title(CharSequence title) {
            action.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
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
