/*
 * Holds the icons this plugin uses, each loaded once, during class initialization, through
 * IconManager from resources on this class's own class loader. The nested Diagram class holds one
 * PNG per Spring Integration diagram element kind. The single SpringIntegration icon is given both
 * a new-UI and a classic path. Both private overloads pass their arguments on to
 * loadRasterizedIcon and return the result unchanged.
 */
package com.intellij.spring.integration;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class SpringIntegrationCoreIcons {
  /**
   * The JVM initializes a nested static class on its first use, so these PNGs load only when code
   * first touches Diagram, not when the outer class loads.
   */
  public static final class Diagram {
    /**
     * Every diagram icon passes cache key 0 and flags 0, and each path is resolved relative to the
     * class loader's resource root.
     */
    public static final @NotNull Icon Aggregator = load("icons/diagram/Aggregator.png", 0, 0);

    public static final @NotNull Icon Barrier = load("icons/diagram/Barrier.png", 0, 0);

    public static final @NotNull Icon Bridge = load("icons/diagram/Bridge.png", 0, 0);

    public static final @NotNull Icon Chain = load("icons/diagram/Chain.png", 0, 0);

    public static final @NotNull Icon Channel = load("icons/diagram/Channel.png", 0, 0);

    public static final @NotNull Icon ClaimCheck = load("icons/diagram/ClaimCheck.png", 0, 0);

    public static final @NotNull Icon Container = load("icons/diagram/Container.png", 0, 0);

    public static final @NotNull Icon ContentFilter = load("icons/diagram/ContentFilter.png", 0, 0);

    public static final @NotNull Icon ControlBus = load("icons/diagram/ControlBus.png", 0, 0);

    public static final @NotNull Icon Converter = load("icons/diagram/Converter.png", 0, 0);

    public static final @NotNull Icon Delayer = load("icons/diagram/Delayer.png", 0, 0);

    public static final @NotNull Icon Enricher = load("icons/diagram/Enricher.png", 0, 0);

    public static final @NotNull Icon ExceptionRouter = load("icons/diagram/ExceptionRouter.png", 0, 0);

    public static final @NotNull Icon Filter = load("icons/diagram/Filter.png", 0, 0);

    public static final @NotNull Icon GraphController = load("icons/diagram/GraphController.png", 0, 0);

    public static final @NotNull Icon InboundAdapter = load("icons/diagram/InboundAdapter.png", 0, 0);

    public static final @NotNull Icon InboundGateway = load("icons/diagram/InboundGateway.png", 0, 0);

    public static final @NotNull Icon OutboundAdapter = load("icons/diagram/OutboundAdapter.png", 0, 0);

    public static final @NotNull Icon OutboundGateway = load("icons/diagram/OutboundGateway.png", 0, 0);

    public static final @NotNull Icon Placeholder = load("icons/diagram/Placeholder.png", 0, 0);

    public static final @NotNull Icon PubsubChannel = load("icons/diagram/PubsubChannel.png", 0, 0);

    public static final @NotNull Icon RecipientList = load("icons/diagram/RecipientList.png", 0, 0);

    public static final @NotNull Icon Resequencer = load("icons/diagram/Resequencer.png", 0, 0);

    public static final @NotNull Icon Router = load("icons/diagram/Router.png", 0, 0);

    public static final @NotNull Icon SecuredChannels = load("icons/diagram/SecuredChannels.png", 0, 0);

    public static final @NotNull Icon Selector = load("icons/diagram/Selector.png", 0, 0);

    public static final @NotNull Icon ServiceActivator = load("icons/diagram/ServiceActivator.png", 0, 0);

    public static final @NotNull Icon Splitter = load("icons/diagram/Splitter.png", 0, 0);

    public static final @NotNull Icon Transformer = load("icons/diagram/Transformer.png", 0, 0);
  }

  /**
   * Arguments follow the four-argument overload: new-UI path first, classic path second, then the
   * cache key and flags, which are passed through unchanged.
   */
  public static final @NotNull Icon SpringIntegration = load("icons/expui/springIntegration.svg", "icons/SpringIntegration.svg", -1775310597, 0);

  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    @NotNull Icon result = IconManager.getInstance().loadRasterizedIcon(path, SpringIntegrationCoreIcons.class.getClassLoader(), cacheKey, flags);
    return result;
  }

  /**
   * The caller gives the new-UI path first, but loadRasterizedIcon takes the classic path first.
   * Swapping the two strings here would load the wrong variant in each UI.
   */
  private static @NotNull Icon load(@NotNull String expUIPath, @NotNull String path, int cacheKey, int flags) {
    @NotNull Icon result = IconManager.getInstance().loadRasterizedIcon(path, expUIPath, SpringIntegrationCoreIcons.class.getClassLoader(), cacheKey, flags);
    return result;
  }
}
