// Stand-in for the androidx data-binding runtime (not served by Maven): the per-binding provider of adapter instances (none are needed here).
package androidx.databinding;

public interface DataBindingComponent {
}
