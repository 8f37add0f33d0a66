package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.pom.Navigatable;

// Shows a database object in the Database view
public final class DbNavigationUtils {
  public static void navigateToDatabaseView(DbElement element, boolean requestFocus) {
    if (element instanceof Navigatable navigatable) navigatable.navigate(requestFocus);
  }
}
