// Stand-in for the IDE's store of proxy credentials: kept in memory by host and port.
package com.intellij.util.net;

import com.intellij.credentialStore.Credentials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProxyCredentialStore {
  private static final ProxyCredentialStore INSTANCE = new ProxyCredentialStore();
  private final Map<String, Credentials> myCredentials = new ConcurrentHashMap<>();

  public static ProxyCredentialStore getInstance() { return INSTANCE; }

  public Credentials getCredentials(String host, int port) { return myCredentials.get(host + ":" + port); }

  /**
   * The remember flag is ignored, so nothing outlives memory, unlike the IDE store.
   */
  public void setCredentials(String host, int port, Credentials credentials, boolean remember) {
    if (credentials == null) myCredentials.remove(host + ":" + port); else myCredentials.put(host + ":" + port, credentials);
  }
}
