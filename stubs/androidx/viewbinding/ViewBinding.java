package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.viewbinding.ViewBinding, which no registry here serves: the type that the
 * generated binding classes implement, with the one member that they use.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
