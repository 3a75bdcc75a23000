package com.zalneren.kctm.material;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.fragment.GroupDetailFragment;
import com.zalneren.kctm.ui.fragment.ShareFragment;


import java.util.ArrayList;
import java.util.List;


/** Helpers of the materials, posts and pictures tests. */
public abstract class MaterialTestSupport extends AppTestSupport {

    /**
     * A host for the fragments nothing in the app hosts, a plain screen of the app's kind; like the app's
     * group screens it hands the share dialog's choice to the list fragment.
     */
    public static class Host extends BaseInteractActivity implements ShareFragment.ShareListener {
        Fragment shown;

        public Host() {
            super(R.layout.activity_common_quest);
        }

        public void show(Fragment f) {
            shown = f;
            getSupportFragmentManager().beginTransaction().add(R.id.commom_quest_container, f).commitNow();
        }

        @Override
        public void ReturnShare(View v) {
            ((GroupDetailFragment) shown).ReturnShare(v);
        }

        @Override
        protected void getData() {
        }

        @Override
        protected void findView() {
        }

        @Override
        protected void refreshView() {
        }

        @Override
        public void onSuccess(BaseModel res) {
        }
    }

    /** Runs the main looper until the text shows in the view tree, at most the given time. */
    static boolean waitForText(View root, String text, long millis) {
        long end = System.currentTimeMillis() + millis * SLOW;
        while (find(root, text) == null && System.currentTimeMillis() < end) {
            step();
        }
        return find(root, text) != null;
    }

    /** The visible text view showing exactly this text, or null. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> dialogTexts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the share dialog's target, as a tap on it. */
    static void shareTo(FragmentActivity activity, int target) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) {
                f.getView().findViewById(target).performClick();
                return;
            }
        }
        throw new AssertionError("no share dialog");
    }
}
