/*
 * Declares one permission-name string constant inside a nested permission class.
 */
package sjty.com.fengtengaromatherapy;

public final class Manifest {

    public static final class permission {
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
    }

}
