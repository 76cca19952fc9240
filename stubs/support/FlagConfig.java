// Stand-in for the support library of the overlay (support.*, not served by Maven): build flags of the overlay.
package support;

public class FlagConfig {
    /** Whether the overlay insists on a loaded key map before it goes on (off in this build). */
    public static boolean requireConfig = false;
}
