/*
 * Process-wide mutable statics, with no synchronization around their use here.
 */
package app.theme;

public class GlobalFlags {

    public static boolean enabled;

    public static int count;
}
