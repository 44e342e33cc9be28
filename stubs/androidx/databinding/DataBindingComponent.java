// Stand-in for the AndroidX data-binding runtime: binds layouts through the generated mappers.
package androidx.databinding;

public interface DataBindingComponent {
}
