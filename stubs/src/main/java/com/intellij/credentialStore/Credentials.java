// Stand-in for the IDE's stored credentials: a user name and a password.
package com.intellij.credentialStore;

public final class Credentials {
  private final String userName;
  private final OneTimeString password;

  public Credentials(String userName, String password) {
    this.userName = userName;
    this.password = password == null ? null : new OneTimeString(password);
  }

  public String getUserName() { return userName; }

  public OneTimeString getPassword() { return password; }
}
