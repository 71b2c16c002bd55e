/*
 * Maps layout resource ids and root-view tags to the binding classes of three layouts, and maps
 * variable ids to their names. getDataBinder(View) first switches on the layout id, then requires
 * the view's tag to equal that layout's expected tag before building the matching binding.
 * getLayoutId runs the reverse lookup from tag to layout id. convertBrIdToString reads
 * InnerBrLookup, whose array order matches the BR constant values.
 */
package android.databinding;

import android.view.View;

import com.norrirex.R;
import com.norrirex.databinding.ActivityInteractiveMapBinding;
import com.norrirex.databinding.ViewLocationHeaderItemRowBinding;
import com.norrirex.databinding.ViewLocationItemRowBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Always returns null, whatever the layout id, because none of the three layouts is handled for
   * a views array.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    return null;
  }

  /**
   * Outcomes by case: an unknown layout id falls out of the switch and returns null, a known id
   * with a null tag throws RuntimeException, and a wrong tag throws IllegalArgumentException. For
   * example, view_location_item_row with tag "layout/view_location_item_row_0" yields a
   * ViewLocationItemRowBinding. The view itself must be non-null because getTag is called on it.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view, int layoutId) {
    switch(layoutId) {
      case (R.layout.activity_interactive_map): {
        final Object tag = view.getTag();
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The constant is the receiver of equals, so a tag of any other type, such as an Integer,
        // simply fails the match and reaches the throw below.
        if ("layout/activity_interactive_map_0".equals(tag)) {
          return new ActivityInteractiveMapBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_interactive_map is invalid. Received: " + tag);
      }
      case  (R.layout.view_location_header_item_row): {
        final Object tag = view.getTag();
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_location_header_item_row_0".equals(tag)) {
          return new ViewLocationHeaderItemRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_location_header_item_row is invalid. Received: " + tag);
      }
      case (R.layout.view_location_item_row): {
        final Object tag = view.getTag();
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_location_item_row_0".equals(tag)) {
          return new ViewLocationItemRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_location_item_row is invalid. Received: " + tag);
      }
    }
    return null;
  }

  /**
   * Returns 0 when the tag is null or matches none of the three layouts, so callers must treat 0
   * as no match.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch narrows the tag by its hash, and equals then confirms the exact string, so
    // another string with the same hash falls to break and the method returns 0.
    final int code = tag.hashCode();
    switch(code) {
      case -1805381819: {
        if (tag.equals("layout/activity_interactive_map_0")) {
          return R.layout.activity_interactive_map;
        }
        break;
      }
      case 1439298748: {
        if (tag.equals("layout/view_location_header_item_row_0")) {
          return R.layout.view_location_header_item_row;
        }
        break;
      }
      case 1450978388: {
        if (tag.equals("layout/view_location_item_row_0")) {
          return R.layout.view_location_item_row;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * Ids outside the array return null rather than throwing: -1 or 2 give null, and 1 gives
   * "model".
   */
  public String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Index i holds the name of the BR constant whose value is i, so a new BR field must be added
   * here at the same position.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
        "_all"
        ,"model"};
  }
}
