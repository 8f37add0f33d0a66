// Stand-in for the IDE's icon loader: loads an image resource of a plug-in's class loader as an icon.
package com.intellij.ui;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IconManager {
  private static final IconManager INSTANCE = new IconManager();
  private static final Pattern SVG_SIZE = Pattern.compile("<svg[^>]*\\swidth=\"(\\d+)\"[^>]*\\sheight=\"(\\d+)\"");

  public static IconManager getInstance() {
    return INSTANCE;
  }

  public Icon loadRasterizedIcon(String path, ClassLoader classLoader, int cacheKey, int flags) {
    try (InputStream in = classLoader.getResourceAsStream(path)) {
      if (in == null) throw new IllegalStateException("no icon " + path);
      if (!path.endsWith(".svg")) return new ImageIcon(ImageIO.read(in));
      // no SVG renderer here: a blank image of the size the SVG declares
      Matcher size = SVG_SIZE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      if (!size.find()) throw new IllegalStateException("no size in " + path);
      return new ImageIcon(new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_ARGB));
    }
    catch (IOException e) {
      throw new IllegalStateException("cannot read icon " + path, e);
    }
  }

  public Icon loadRasterizedIcon(String path, String expUIPath, ClassLoader classLoader, int cacheKey, int flags) {
    return loadRasterizedIcon(path, classLoader, cacheKey, flags);
  }
}
