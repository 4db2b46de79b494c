package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Stand-in for androidx.viewbinding.ViewBindings, which no registry here serves: the lookup that
 * the generated binding classes make for each of their views.
 */
public final class ViewBindings {

    private ViewBindings() {}

    /**
     * Finds the view with the given id among the descendants of rootView, not rootView itself.
     * Returns null when rootView has no children or none of them holds the id.
     */
    @Nullable
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
