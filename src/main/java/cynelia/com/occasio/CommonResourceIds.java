/*
 * Holds two int ID constants whose values are consecutive integers.
 */
package cynelia.com.occasio;

/**
 * Resource ID constants.
 */
public abstract class CommonResourceIds {
  public static final int firebase_common_keep = 2131820544;

  public static final int formatting = 2131820545;
}
