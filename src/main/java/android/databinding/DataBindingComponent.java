package android.databinding;

/**
 * The data-binding compiler generates this interface into an app; the app's binding adapters are
 * all static, so it declares nothing.
 */
public interface DataBindingComponent {
}
