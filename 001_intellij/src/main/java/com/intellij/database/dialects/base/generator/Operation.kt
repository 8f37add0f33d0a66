package com.intellij.database.dialects.base.generator

import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** A step of the script: what one producer writes; a provided step is written by another (its element comes with it). */
class Operation(val producer: Any? = null, private val action: (() -> Unit)? = null) {
  val children = ArrayList<Operation>()
  var isProvided = false
    @JvmName("setIsProvided") set

  fun setProvided(value: Boolean) {
    isProvided = value
  }

  var provided: Boolean
    @JvmName("provided") get() = isProvided
    @JvmName("provide") set(value) {
      isProvided = value
    }

  fun add(operation: Operation): Operation {
    children += operation
    return operation
  }

  fun produce() {
    if (!isProvided) action?.invoke()
    children.forEach { it.produce() }
  }
}

/** The script that a generator wrote, with the errors it met. */
class GeneratedScript(val text: String, val errors: List<String>) {
  override fun toString(): String = text
}

abstract class BaseGenerator(val context: ScriptingContext) {
  val root = Operation()

  protected fun finish(): GeneratedScript {
    root.produce()
    return GeneratedScript(context.script, context.errors)
  }
}

class BaseCreateGenerator(context: ScriptingContext) : BaseGenerator(context) {
  fun prepareElement(element: BasicElement, parent: Operation, provided: Boolean): Operation? =
    context.helper.createProducer(context, element).register(this, parent)

  /** A child: created within its parent's statement when [parent] is the parent's step. */
  fun prepareElement(element: BasicElement, parent: Operation): Operation? =
    prepareElement(element, parent, true)?.also { it.isProvided = (parent.producer as? ElementProducer<*>)?.element === element.parent }

  fun generate(elements: Iterable<BasicElement>): GeneratedScript {
    for (e in elements) context.helper.createProducer(context, e).register(this, root)
    return finish()
  }
}

class BaseDropGenerator(context: ScriptingContext) : BaseGenerator(context) {
  fun generate(elements: Iterable<BasicElement>): GeneratedScript {
    for (e in elements) context.helper.createDropProducer(context, e).register(root)
    return finish()
  }
}

class BaseAlterGenerator(context: ScriptingContext) : BaseGenerator(context) {
  /** Alterations registered by their parent's. */
  val taken = HashSet<ElementAlteration<*>>()

  fun makeDropOperation(element: BasicElement, parent: Operation, cascade: Boolean): Operation? =
    context.helper.createDropProducer(context, element).register(parent)

  fun makeCreateOperation(element: BasicElement, parent: Operation, provided: Boolean): Operation? =
    context.helper.createProducer(context, element).register(BaseCreateGenerator(context), parent)

  fun generate(alterations: Iterable<ElementAlteration<*>>): GeneratedScript {
    for (a in alterations) {
      context.bySource[a.sourceElement] = a
      context.byTarget[a.targetElement] = a
    }
    // changes of children whose parent changes too come after, unless the parent's alteration took them
    val (children, top) = alterations.partition { a -> a.sourceElement.parent.let { it != null && context.bySource.containsKey(it) } }
    for (a in top + children) {
      if (a !in taken) context.helper.createAlterProducer(context, a).register(this, root)
    }
    return finish()
  }
}
