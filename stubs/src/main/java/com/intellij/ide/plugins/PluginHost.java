// Stand-in for the IDE's plug-in manager and component container: reads every META-INF/plugin.xml on the class
// path, creates the classes registered there and answers extension point and service look-ups from them.
package com.intellij.ide.plugins;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.*;

public final class PluginHost {
  private static volatile PluginHost instance;

  /** One registration of a plugin.xml: an extension, a service or an action. */
  public static final class Registration {
    public final String kind;            // extension point name, "applicationService", "projectService" or "action"
    public final String className;       // the class the host creates
    public final String serviceInterface; // for services: the class asked for, else null
    public final Map<String, String> attributes;
    private Object instance;

    Registration(String kind, String className, String serviceInterface, Map<String, String> attributes) {
      this.kind = kind;
      this.className = className;
      this.serviceInterface = serviceInterface;
      this.attributes = attributes;
    }

    synchronized Object instance() {
      if (instance == null) instance = get().create(this, null);
      return instance;
    }
  }

  public static final class Plugin {
    public final String id;
    public final String name;
    public final URL source;
    public final List<Registration> registrations = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();

    Plugin(String id, String name, URL source) {
      this.id = id;
      this.name = name;
      this.source = source;
    }
  }

  private final List<Plugin> plugins = new ArrayList<>();
  private final Map<Class<?>, Object> appServices = new HashMap<>();
  private final Map<Project, Map<Class<?>, Object>> projectServices = new WeakHashMap<>();

  public static PluginHost get() {
    if (instance == null) {
      synchronized (PluginHost.class) {
        if (instance == null) {
          PluginHost host = new PluginHost();
          host.load(Thread.currentThread().getContextClassLoader());
          instance = host;
        }
      }
    }
    return instance;
  }

  public List<Plugin> getPlugins() {
    return Collections.unmodifiableList(plugins);
  }

  private void load(ClassLoader loader) {
    try {
      // Only each plugin.xml itself is read, and the xi:include and depends config-file parts that
      // the IDE merges in are not followed.
      for (URL url : Collections.list(loader.getResources("META-INF/plugin.xml"))) {
        plugins.add(read(url));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read plugin descriptors", e);
    }
  }

  private static Plugin read(URL url) throws Exception {
    Element root;
    try (var in = url.openStream()) {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    Plugin plugin = new Plugin(text(root, "id"), text(root, "name"), url);
    for (Element section : children(root)) {
      // Sections other than extensions and actions, such as applicationListeners, are skipped,
      // while the IDE registers them too.
      if (section.getTagName().equals("extensions")) {
        String ns = section.getAttribute("defaultExtensionNs");
        for (Element ext : children(section)) {
          Map<String, String> attributes = attributes(ext);
          String kind = ns.isEmpty() ? ext.getTagName() : ns + "." + ext.getTagName();
          if (ext.getTagName().equals("applicationService") || ext.getTagName().equals("projectService")) {
            String impl = attributes.get("serviceImplementation");
            plugin.registrations.add(new Registration(ext.getTagName(), impl, attributes.getOrDefault("serviceInterface", impl), attributes));
          }
          else {
            // The first of a fixed list of attribute names is taken, while the IDE reads the class
            // from the attribute that the extension point declares.
            String impl = firstOf(attributes, "implementationClass", "implementation", "instance", "class", "serviceImplementation", "builderClass", "factoryClass");
            if (impl == null) plugin.errors.add(kind + ": no implementation class named");
            else plugin.registrations.add(new Registration(kind, impl, null, attributes));
          }
        }
      }
      else if (section.getTagName().equals("actions")) {
        for (Element action : children(section)) {
          if (action.getTagName().equals("action")) {
            plugin.registrations.add(new Registration("action", action.getAttribute("class"), null, attributes(action)));
          }
          else if (action.getTagName().equals("group")) {
            String impl = action.hasAttribute("class") ? action.getAttribute("class") : "com.intellij.openapi.actionSystem.DefaultActionGroup";
            plugin.registrations.add(new Registration("group", impl, null, attributes(action)));
          }
        }
      }
    }
    return plugin;
  }

  private static String firstOf(Map<String, String> attributes, String... names) {
    for (String name : names) {
      if (attributes.containsKey(name)) return attributes.get(name);
    }
    return null;
  }

  private static String text(Element root, String tag) {
    var nodes = root.getElementsByTagName(tag);
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }

  private static List<Element> children(Element element) {
    List<Element> result = new ArrayList<>();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) result.add((Element)n);
    }
    return result;
  }

  private static Map<String, String> attributes(Element element) {
    Map<String, String> result = new LinkedHashMap<>();
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      Node a = element.getAttributes().item(i);
      result.put(a.getNodeName(), a.getNodeValue());
    }
    return result;
  }

  /** The registrations made under an extension point's qualified name, in plug-in order. */
  public List<Registration> registrations(String kind) {
    List<Registration> result = new ArrayList<>();
    for (Plugin plugin : plugins) {
      for (Registration r : plugin.registrations) {
        if (r.kind.equals(kind)) result.add(r);
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> extensions(String epName) {
    List<T> result = new ArrayList<>();
    for (Registration r : registrations(epName)) result.add((T)r.instance());
    return result;
  }

  /** The action or action group registered under an id, or null. */
  public Object action(String id) {
    for (String kind : List.of("action", "group")) {
      for (Registration r : registrations(kind)) {
        if (id.equals(r.attributes.get("id"))) return r.instance();
      }
    }
    return null;
  }

  /** The service asked for by its class, for the application (project == null) or for a project. */
  @SuppressWarnings("unchecked")
  public synchronized <T> T getService(Class<T> serviceClass, Project project) {
    Map<Class<?>, Object> services = project == null ? appServices : projectServices.computeIfAbsent(project, p -> new HashMap<>());
    Object service = services.get(serviceClass);
    if (service == null) {
      String kind = project == null ? "applicationService" : "projectService";
      String impl = null;
      for (Registration r : registrations(kind)) {
        if (serviceClass.getName().equals(r.serviceInterface)) impl = r.className;
      }
      if (impl == null) {
        Service light = serviceClass.getAnnotation(Service.class);
        boolean concrete = !serviceClass.isInterface() && !Modifier.isAbstract(serviceClass.getModifiers());
        if (light == null && !concrete) return null;
        impl = serviceClass.getName();
      }
      service = create(impl, project);
      services.put(serviceClass, service);
    }
    return (T)service;
  }

  /** Creates a registration's class; a constructor taking one argument that an attribute names (as per-database
   *  extensions take dbms="...": attribute "dbms" for type Dbms) gets it from that type's static fromName(String). */
  public Object create(Registration r, Project project) {
    try {
      if (r.kind.equals("com.intellij.dom.implementation")) return createDomElement(r); // abstract: the DOM binding subclasses it
      return create(r.className, project);
    }
    catch (IllegalStateException e) {
      try {
        for (Constructor<?> c : Class.forName(r.className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructors()) {
          if (c.getParameterCount() != 1) continue;
          Class<?> type = c.getParameterTypes()[0];
          String value = r.attributes.get(java.beans.Introspector.decapitalize(type.getSimpleName()));
          if (value == null) continue;
          c.setAccessible(true);
          return c.newInstance(type.getMethod("fromName", String.class).invoke(null, value));
        }
      }
      catch (ReflectiveOperationException | LinkageError ignored) {
      }
      throw e;
    }
  }

  private static Object createDomElement(Registration r) {
    try {
      return com.intellij.util.xml.impl.HostDomBinding.bind(null, Class.forName(r.attributes.get("interfaceClass"), true, Thread.currentThread().getContextClassLoader()));
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("cannot create " + r.className + ": " + e, e);
    }
  }

  /** Creates a registered class as the IDE does: with no arguments, or with the project it serves. */
  public Object create(String className, Project project) {
    try {
      Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
      for (Constructor<?> c : type.getDeclaredConstructors()) {
        Class<?>[] params = c.getParameterTypes();
        // Only Project and no-argument constructors are tried, while the IDE also passes a
        // CoroutineScope to a service constructor that asks for one.
        if (params.length == 1 && params[0] == Project.class && project != null) {
          c.setAccessible(true);
          return c.newInstance(project);
        }
      }
      Constructor<?> c = type.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    }
    catch (ReflectiveOperationException | LinkageError e) {
      throw new IllegalStateException("cannot create " + className + ": " + e, e);
    }
  }
}
