// Stand-in for the IDE's remote JDBC process: it loads the data source's driver from the class path it is given (or the
// isolated one named by -Djdbc.classpath) and opens the connections asked for on its input, answering OK or the driver's error.
package com.intellij.database.remote;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class RemoteJdbcServer {
  /** Commands, a line for each value: "auth" name password (the proxy's sign-in), "connect" url user password. */
  public static void main(String[] args) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String command; (command = in.readLine()) != null; ) {
      if (command.equals("auth")) {
        String name = in.readLine();
        char[] password = in.readLine().toCharArray();
        Authenticator.setDefault(new Authenticator() {
          @Override
          protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(name, password);
          }
        });
      }
      else if (command.equals("connect")) {
        System.out.println(connect(args[0], in.readLine(), in.readLine(), in.readLine()));
        System.out.flush();
      }
    }
  }

  private static String connect(String driverClass, String url, String user, String password) {
    Properties info = new Properties();
    if (!user.isEmpty()) info.setProperty("user", user);
    if (!password.isEmpty()) info.setProperty("password", password);
    try {
      Driver driver = (Driver)Class.forName(driverClass, true, driverLoader()).getDeclaredConstructor().newInstance();
      try (Connection connection = driver.connect(url, info)) {
        return connection == null ? "ERROR The driver " + driverClass + " does not accept " + url : "OK";
      }
    }
    catch (SQLException e) {
      return "ERROR " + e.getMessage();
    }
    catch (Exception | LinkageError e) {
      return "ERROR " + e;
    }
  }

  private static ClassLoader driverLoader() throws IOException {
    ClassLoader loader = RemoteJdbcServer.class.getClassLoader();
    String isolated = System.getProperty("jdbc.classpath");
    if (isolated == null) return loader;
    String paths = new File(isolated).isFile() ? Files.readString(Path.of(isolated)) : isolated;
    List<URL> urls = new ArrayList<>();
    for (String path : paths.split(File.pathSeparator)) {
      if (!path.isEmpty()) urls.add(new File(path).toURI().toURL());
    }
    return new URLClassLoader(urls.toArray(new URL[0]), loader);
  }
}
