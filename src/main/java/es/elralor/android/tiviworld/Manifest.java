/*
 * Holds the app's custom permission name as a nested string constant for code to reference.
 */
package es.elralor.android.tiviworld;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "es.elralor.android.tiviworld.permission.C2D_MESSAGE";
  }
}
