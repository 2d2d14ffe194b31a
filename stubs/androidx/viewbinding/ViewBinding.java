// Stand-in for androidx.viewbinding (no registry here serves it): the two types that generated bindings use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
