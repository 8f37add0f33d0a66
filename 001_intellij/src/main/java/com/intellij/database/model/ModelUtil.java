package com.intellij.database.model;

/** Helpers of the model. */
public final class ModelUtil {
  private ModelUtil() {
  }

  /** The identity of a Sybase procedure within its group: its number. */
  public static String calculateSybProcedureIdentity(int position) {
    return ";" + position;
  }
}
