/*
 * Holds two permission name strings as static final constants in a nested class named permission,
 * which other code reads as Manifest.permission fields.
 */
package gcg.testproject;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="mira.fertilitytracker.android_cn.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE="mira.fertilitytracker.android_cn.permission.JPUSH_MESSAGE";
  }
}
