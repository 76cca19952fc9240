// Stand-in for the androidx data-binding runtime (not served by Maven): the adapters library's property ids.
package androidx.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}
