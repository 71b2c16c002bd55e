/* Stand-in for the ViewBinding interface (not served in this build's registry), implemented by data-binding 9.5.0's ViewDataBinding. */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
