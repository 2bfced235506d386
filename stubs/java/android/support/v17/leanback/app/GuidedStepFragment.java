// Stand-in for leanback-v17 (android.support.v17.leanback.app.GuidedStepFragment): a full-screen
// step with the guidance (title, description, icon) on the left and a list of actions on the
// right. A click checks the action within its check set and calls onGuidedActionClicked.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a plain two-column screen in code, without leanback's themes, animations or sub-actions.
 */
public class GuidedStepFragment extends Fragment {
    private final List<GuidedAction> actions = new ArrayList<>();
    private int selectedActionPosition = -1;

    /** Shows the step full screen, on the back stack, over the activity's content. */
    public static int add(FragmentManager fragmentManager, GuidedStepFragment fragment) {
        return fragmentManager.beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", null);
    }

    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    }

    public void onGuidedActionClicked(GuidedAction action) {
    }

    public int getSelectedActionPosition() {
        // Here this is only the last clicked row, -1 until a click; leanback returns the list's
        // selected row, which follows focus.
        return selectedActionPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The actions are rebuilt on every view creation; leanback calls onCreateActions once, in
        // onCreate.
        actions.clear();
        onCreateActions(actions, savedInstanceState);
        GuidanceStylist.Guidance guidance = onCreateGuidance(savedInstanceState);

        LinearLayout root = new LinearLayout(getActivity());
        root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        LinearLayout left = new LinearLayout(getActivity());
        left.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(getActivity());
        icon.setImageDrawable(guidance.getIconDrawable());
        left.addView(icon);
        left.addView(text(guidance.getTitle(), 24));
        left.addView(text(guidance.getDescription(), 14));
        root.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        final LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < actions.size(); i++) {
            final int position = i;
            final GuidedAction action = actions.get(i);
            final TextView row = text(action.getTitle(), 18);
            row.setFocusable(true);
            mark(row, action.isChecked());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedActionPosition = position;
                    // Every set but NO_CHECK_SET acts as a radio group here, where leanback
                    // toggles the checkbox set's actions one by one.
                    if (action.getCheckSetId() != GuidedAction.NO_CHECK_SET) {
                        for (int j = 0; j < actions.size(); j++) {
                            if (actions.get(j).getCheckSetId() == action.getCheckSetId()) {
                                actions.get(j).setChecked(j == position);
                                mark(list.getChildAt(j), j == position);
                            }
                        }
                    }
                    onGuidedActionClicked(action);
                }
            });
            list.addView(row);
        }
        root.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    private static void mark(View row, boolean checked) {
        row.setBackgroundColor(checked ? Color.rgb(0x00, 0x79, 0x6b) : Color.TRANSPARENT);
    }

    private TextView text(CharSequence value, int sizeSp) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
