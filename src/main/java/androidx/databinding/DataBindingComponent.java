package androidx.databinding;

/**
 * The data binding compiler generates this interface in the app (one getter per class holding
 * instance @BindingAdapter methods). The app has none, so it is empty.
 */
public interface DataBindingComponent {
}
