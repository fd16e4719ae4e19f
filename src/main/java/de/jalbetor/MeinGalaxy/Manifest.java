/*
 * Holds the app's custom permission names as string constants, in two differently cased spellings.
 */
package de.jalbetor.MeinGalaxy;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "de.jalbetor.MeinGalaxy.permission.C2D_MESSAGE";

    public static final String C2D_Message = "de.jalbetor.MeinGalaxy.permission.C2D_Message";

  }
}
