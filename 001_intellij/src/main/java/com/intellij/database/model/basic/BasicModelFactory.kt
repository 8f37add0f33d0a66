/*
 * Builds model elements as dynamic proxies of a model interface, each backed by an ElementHandler
 * that keeps a property map and, per family property, the children made under it. create makes the
 * proxy and registers it with its parent's handler, so a parent must be made here before its
 * children. Calls to the proxy are served from the map, the recorded families, the parent, the
 * interface's default methods or a zero value, in that order.
 */
package com.intellij.database.model.basic

import com.intellij.database.model.families.NamingFamily
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeSystemBase
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.WildcardType

/**
 * The model stand-in: makes an element of a kind (a model interface) holding the given properties; a child is added
 * to the family of its parent that holds its kind (a column to the table's columns, an argument to the routine's arguments).
 */
object BasicModelFactory {
  @JvmStatic
  fun <E : BasicElement> create(kind: Class<E>, parent: BasicElement?, vararg properties: Pair<String, Any?>): E {
    val handler = ElementHandler(kind, parent, mutableMapOf(*properties))
    val element = kind.cast(Proxy.newProxyInstance(kind.classLoader, arrayOf(kind), handler))
    // A parent that is not a proxy made by create fails here, since its handler is cast to
    // ElementHandler.
    if (parent != null) (Proxy.getInvocationHandler(parent) as ElementHandler).adopt(element, kind)
    return element
  }

  /** The properties an element was made with (an alteration compares these). */
  @JvmStatic
  fun properties(element: BasicElement): Map<String, Any?> = (Proxy.getInvocationHandler(element) as ElementHandler).properties

  /** Sets a property of an element, as its setter does. */
  @JvmStatic
  fun setProperty(element: BasicElement, name: String, value: Any?) {
    (Proxy.getInvocationHandler(element) as ElementHandler).properties[name] = value
  }

  /** The elements made with [element] as their parent, in the order they were made. */
  @JvmStatic
  fun children(element: BasicElement): List<BasicElement> = (Proxy.getInvocationHandler(element) as ElementHandler).families.values.flatten()

  private class ElementHandler(val kind: Class<*>, val parent: BasicElement?, val properties: MutableMap<String, Any?>) : InvocationHandler {
    val families = LinkedHashMap<String, MutableList<BasicElement>>()

    // Picks the family for a child by scanning this element's no-argument getters that return an
    // Iterable. For a table with getColumns(): List<BasicTableColumn> and getChildren():
    // Iterable<BasicElement>, a column fits both, and columns wins because its item class is
    // narrower.
    fun adopt(child: BasicElement, childKind: Class<*>) {
      var best: Pair<String, Class<*>>? = null
      for (m in kind.methods) {
        if (m.parameterCount != 0 || !Iterable::class.java.isAssignableFrom(m.returnType)) continue
        val item = itemClass(m) ?: continue
        if (item.isAssignableFrom(childKind) && (best == null || best.second.isAssignableFrom(item))) best = propertyName(m) to item
      }
      // A child that fits no family is not recorded and never shows up in children().
      best?.let { families.getOrPut(it.first) { ArrayList() }.add(child) }
    }

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
      when (method.name) {
        "toString" -> if (method.parameterCount == 0) return "${kind.simpleName}:${properties["name"]}"
        "equals" -> if (method.parameterCount == 1) return proxy === args!![0]
        "hashCode" -> if (method.parameterCount == 0) return System.identityHashCode(proxy)
      }
      val type = method.returnType
      val key = propertyName(method)
      // Checked before default methods, so a default setter that throws (setName) still stores the
      // value.
      if (method.parameterCount == 1 && method.name.startsWith("set") && type == Void.TYPE) {
        properties[key] = args!![0]
        return null
      }
      // A stored value whose class does not fit the return type falls through to the cases below
      // rather than failing.
      if (method.parameterCount == 0 && properties.containsKey(key)) {
        val value = properties[key]
        // A type name stored as a string is turned into a DasType on each read, and numbers are
        // narrowed to short or int getters.
        if (value is String && DasType::class.java == type) return DasTypeSystemBase.simple(value)
        if (value is Number && type == java.lang.Short.TYPE) return value.toShort()
        if (value is Number && type == Integer.TYPE) return value.toInt()
        // a value of another type belongs to a getter of the same name (isGroup / getGroup)
        if (value == null || type.kotlin.javaObjectType.isInstance(value)) return value
      }
      // Setters that return a value also store their argument, but they return null.
      if (method.name.startsWith("set") && method.parameterCount == 1) return null.also { properties[key] = args!![0] }
      // Default methods only run when no property of that name was given, so a stored "useName"
      // overrides BasicCheck's default.
      if (method.isDefault) return InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
      if (Iterable::class.java.isAssignableFrom(type)) {
        // The "children" getter gets all families in the order they were first filled.
        val items = if (key == "children") families.values.flatten() else families[key] ?: emptyList()
        return if (type.isAssignableFrom(NamingFamily::class.java)) NamingFamily(items) else ArrayList(items)
      }
      // A getter whose return type the parent fits returns the parent (getLikeTable, getTable).
      if (parent != null && type != Any::class.java && type.isInstance(parent)) return parent
      // Anything else reads as a zero value, or as UNKNOWN for a DasType.
      return when (type) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Short.TYPE -> 0.toShort()
        DasType::class.java -> DasTypeSystemBase.UNKNOWN
        else -> null
      }
    }

    private fun itemClass(m: Method): Class<*>? {
      var arg = (m.genericReturnType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() ?: return null
      if (arg is WildcardType) arg = arg.upperBounds.first()
      // A family of generic items, such as Family<X>, is reduced to its raw class.
      if (arg is ParameterizedType) arg = arg.rawType
      return arg as? Class<*>
    }

    // getFoo_2 and setFoo both give "foo", isPrimary gives "primary", and other names keep their
    // spelling with a lowercase first letter.
    private fun propertyName(m: Method): String {
      val n = m.name
      val bare = when {
        (n.startsWith("get") || n.startsWith("set")) && n.length > 3 -> n.substring(3).replace(Regex("_\\d+$"), "")
        n.startsWith("is") && n.length > 2 -> n.substring(2)
        else -> n
      }
      return bare.replaceFirstChar { it.lowercaseChar() }
    }
  }
}
