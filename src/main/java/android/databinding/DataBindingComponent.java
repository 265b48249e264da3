package android.databinding;

/**
 * The component the binding compiler generates to hand out binding adapter instances; this app has
 * no instance binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
