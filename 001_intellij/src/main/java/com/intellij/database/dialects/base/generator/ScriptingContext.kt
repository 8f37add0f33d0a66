package com.intellij.database.dialects.base.generator

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.script.generator.ScriptLocus
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.script.generator.ScriptingOptions
import com.intellij.database.script.generator.ScriptingTask
import com.intellij.database.types.DasType

/**
 * One scripting run: the statements written so far, the errors met (each also marked by `???` in the text),
 * and the coding DSL the producers write a statement with.
 */
class ScriptingContext(val helper: ScriptGeneratorHelper,
                       val options: ScriptingOptions = ScriptingOptions(),
                       val task: ScriptingTask = ScriptingTask()) {
  var locus: ScriptLocus = ScriptLocus.OUTSIDE
  val namingService: NamingService = NamingService(this)
  internal var orReplace = false
  /** The changes of an alteration run, by the element before and after. */
  val bySource = HashMap<BasicElement, Any>()
  val byTarget = HashMap<BasicElement, Any>()
  private val statements = ArrayList<String>()
  private val errorList = ArrayList<String>()
  private var current: NewCodingAdapter? = null
  /** The statement that the producers called within [NewCodingAdapter.coding] write into. */
  private var inlineTarget: NewCodingAdapter? = null

  val errors: List<String> get() = errorList

  /** The script: each statement ends with `;`, a comment line stays as it is. */
  val script: String
    get() = statements.joinToString("\n") { if (it.startsWith("--") || it in delimited) it else "$it;" }
  private val delimited = HashSet<String>()

  fun reportError(message: String) {
    errorList += message
  }

  /** Writes a line comment into the script: an error marker for what cannot be scripted. */
  fun errorComment(message: String) {
    reportError(message)
    statements += "-- ??? $message"
  }

  fun newCoding(f: NewCodingAdapter.() -> Unit) {
    inlineTarget?.let { it.f(); return }
    val outer = current
    val adapter = NewCodingAdapter()
    current = adapter
    try {
      adapter.f()
    }
    finally {
      current = outer
    }
    val text = adapter.builder.toString().trim()
    if (text.isNotEmpty() && !adapter.discarded) statements += text
    if (adapter.delimited) delimited += text
  }

  /** A clause of the statement being written (or of the last one written). */
  fun sqlClause(f: NewCodingAdapter.() -> Unit): NewCodingAdapter {
    current?.let { it.f(); return it }
    val adapter = NewCodingAdapter()
    if (statements.isNotEmpty() && !statements.last().startsWith("--")) adapter.builder.append(statements.removeAt(statements.size - 1))
    current = adapter
    try {
      adapter.f()
    }
    finally {
      current = null
    }
    val text = adapter.builder.toString().trim()
    if (text.isNotEmpty()) statements += text
    return adapter
  }

  private val typeSystem by lazy { com.intellij.database.dialects.base.types.DasTypeSystemImpl.forDbms(helper.dbms) }

  /** A type as the dialect's type system writes it. */
  fun typeScript(type: DasType?): String = type?.let { typeSystem?.typeScript(it) ?: it.description } ?: "???"

  class ScriptBuilder {
    private val sb = StringBuilder()
    val contentMarks = ArrayList<Int>()
    val length: Int get() = sb.length

    fun append(text: CharSequence): ScriptBuilder {
      sb.append(text)
      return this
    }

    fun appendContentMark() {
      contentMarks += sb.length
    }

    /** Drops a trailing [suffix] (after trailing blanks) from the text written. */
    fun removeSuffixFromTheLastLine(suffix: Char) {
      var end = sb.length
      while (end > 0 && sb[end - 1] == ' ') end--
      if (end > 0 && sb[end - 1] == suffix) sb.setLength(end - 1)
    }

    fun endsWithSpace(): Boolean = sb.isNotEmpty() && sb[sb.length - 1].isWhitespace()

    override fun toString(): String = sb.toString()
  }

  /** Writes one statement: `+` starts a clause, `+`/`-` append with/without a space, new lines are written lazily. */
  inner class NewCodingAdapter {
    val builder = ScriptBuilder()
    var onNewLine = false
    var startWithNewLine = false
    private var indentLevel = 0
    private var glue = false
    internal var discarded = false
    internal var delimited = false

    val context: ScriptingContext get() = this@ScriptingContext

    fun newLine() {
      onNewLine = true
    }

    /** Drops the statement being written. */
    fun discard() {
      discarded = true
    }

    fun noNewLine() {
      onNewLine = false
    }

    /** Runs [f] at [locus]: what the producers called in it write goes into this statement (indented when [indent]). */
    fun coding(locus: ScriptLocus, indent: Boolean, f: () -> Unit) {
      val savedLocus = context.locus
      val savedTarget = inlineTarget
      context.locus = locus
      inlineTarget = this
      if (indent) indent()
      try {
        f()
      }
      finally {
        if (indent) unindent()
        inlineTarget = savedTarget
        context.locus = savedLocus
      }
    }

    fun noSpace() {
      glue = true
    }

    fun indent() {
      indentLevel++
    }

    fun unindent() {
      indentLevel--
    }

    private var lastError = false

    /** Whether the last thing written is an error marker. */
    fun lastIsError(): Boolean = lastError

    fun appendSimple(text: CompositeText): NewCodingAdapter = appendSimple(text.text, text.fragments.first().kind)

    /** [comment] explains an error marker written as [text]. */
    fun appendSimple(text: CharSequence, kind: CompositeText.Kind? = null, error: String? = null, comment: String? = null): NewCodingAdapter {
      lastError = error != null || comment != null
      if (error != null) reportError(error)
      if (comment != null) reportError(comment)
      if (kind == CompositeText.Kind.SQL_DELIMITER) delimited = true
      if (text.isEmpty()) return this
      if (builder.length > 0) {
        if (onNewLine) builder.append("\n").append("    ".repeat(indentLevel.coerceAtLeast(0)))
        else if (!glue && !builder.endsWithSpace()) builder.append(" ")
      }
      onNewLine = false
      glue = false
      builder.append(text)
      return this
    }

    fun appendSimple(text: CharSequence, errorText: String?): NewCodingAdapter = appendSimple(text, null, errorText)

    fun error(message: String): NewCodingAdapter = appendSimple("???", error = message)

    /** Ends the line: what follows starts on a new one. */
    val EOLN: () -> Unit = { newLine() }

    /** A source text as it is, or an error marker when there is none. */
    fun source(text: CompositeText?) {
      if (text != null) appendSimple(text.text.trim().removeSuffix(";"), text.fragments.first().kind, null)
      else appendSimple("???", null, "missing source code")
    }

    fun <T> joined(items: Iterable<T>, f: (T) -> Unit): () -> Unit = items.joined(",", f)

    private fun run(f: () -> Any?) {
      val r = f()
      if (r is Function0<*>) r()
    }

    operator fun String?.unaryPlus(): NewCodingAdapter {
      if (this.isNullOrEmpty()) return this@NewCodingAdapter
      if (startWithNewLine) newLine()
      return appendSimple(this)
    }

    /** `+text` written as a call. */
    @JvmName("unaryPlusCall")
    fun unaryPlus(text: String?): NewCodingAdapter = text.unaryPlus()

    /** The value, or an error marker with [message] when there is none. */
    @JvmName("orErrorOf")
    fun String?.orError(message: String): () -> Unit = orError(this, message)

    /** A name written as a quoted identifier. */
    val String.scr: String @JvmName("scrOf") get() = namingService.quote(this, true)

    operator fun String?.unaryMinus(): NewCodingAdapter {
      if (this.isNullOrEmpty()) return this@NewCodingAdapter
      noSpace()
      return appendSimple(this)
    }

    operator fun Function0<*>.unaryPlus(): NewCodingAdapter {
      if (startWithNewLine) newLine()
      run(this)
      return this@NewCodingAdapter
    }

    operator fun Function0<*>.unaryMinus(): NewCodingAdapter {
      noSpace()
      run(this)
      return this@NewCodingAdapter
    }

    operator fun plus(text: String?): NewCodingAdapter = if (text.isNullOrEmpty()) this else appendSimple(text)

    operator fun plus(other: NewCodingAdapter): NewCodingAdapter = this

    operator fun plus(f: () -> Any?): NewCodingAdapter {
      run(f)
      return this
    }

    operator fun minus(text: String?): NewCodingAdapter {
      if (text.isNullOrEmpty()) return this
      noSpace()
      return appendSimple(text)
    }

    operator fun minus(other: NewCodingAdapter): NewCodingAdapter = this

    operator fun minus(f: () -> Any?): NewCodingAdapter {
      noSpace()
      run(f)
      return this
    }

    // `a + text`, `a - text`, `a + { }`, `a - { }` in the form of calls
    fun plus(adapter: NewCodingAdapter, text: String?): NewCodingAdapter = adapter.plus(text)

    fun plus(adapter: NewCodingAdapter, f: () -> Any?): NewCodingAdapter = adapter.plus(f)

    fun minus(adapter: NewCodingAdapter, text: String?): NewCodingAdapter = adapter.minus(text)

    fun minus(adapter: NewCodingAdapter, f: () -> Any?): NewCodingAdapter = adapter.minus(f)

    /** The items written one after another by [f], with [separator] between them. */
    fun <T> Iterable<T>.joined(separator: String = ",", f: (T) -> Unit): () -> Unit = {
      var first = true
      for (item in this@joined) {
        if (!first) {
          noSpace()
          appendSimple(separator)
        }
        first = false
        f(item)
      }
    }

    fun indenting(f: () -> Unit) {
      indent()
      f()
      unindent()
    }

    fun withNewLines(newLines: Boolean = true, f: () -> Unit) {
      val saved = startWithNewLine
      startWithNewLine = newLines
      f()
      startWithNewLine = saved
    }

    fun startBlock(f: () -> Unit) {
      indent()
      f()
      unindent()
    }

    fun orError(value: String?, message: String = "missing value"): () -> Unit = {
      if (value != null) appendSimple(value) else appendSimple("???", error = message)
    }

    fun orError(value: String?, message: () -> String): () -> Unit = {
      if (value != null) appendSimple(value) else appendSimple("???", error = message())
    }

    fun quote(element: BasicElement?): String? = element?.name?.let { namingService.quote(it, false) }

    fun quote(name: String?, force: Boolean): String? = name?.let { namingService.quote(it, force) }

    fun name(text: String?): String? = text

    /** The qualified name a reference points at. */
    fun name(ref: com.intellij.database.model.basic.BasicReferenceInfo?): String? =
      ref?.names?.joinToString(".") { namingService.quote(it, false) }

    fun script(type: DasType?): String = typeScript(type)

    fun scriptN(type: DasType?): String? = type?.let { typeScript(it) }

    @JvmName("scriptOf")
    fun DasType.script(): String = typeScript(this)

    fun commentStr(comment: String?): String = comment?.let { getSqlString(it) } ?: "null"

    fun <T> Iterable<T>.jbi(): com.intellij.util.containers.JBIterable<T> = com.intellij.util.containers.JBIterable.from(this)
  }
}

/** Quoting and qualification of names. */
class NamingService(private val context: ScriptingContext) {
  private val plain = Regex("[A-Za-z_][A-Za-z0-9_$]*")
  private val reserved = setOf("ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CAST", "CHECK", "COLUMN",
    "CONSTRAINT", "CREATE", "CROSS", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "DEFAULT", "DELETE", "DESC",
    "DISTINCT", "DROP", "ELSE", "END", "EXCEPT", "EXISTS", "FALSE", "FETCH", "FOR", "FOREIGN", "FROM", "FULL", "GRANT", "GROUP",
    "HAVING", "IN", "INNER", "INSERT", "INTERSECT", "INTO", "IS", "JOIN", "LEFT", "LIKE", "LIMIT", "NATURAL", "NOT", "NULL", "OF", "ON",
    "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES", "RIGHT", "SELECT", "SET", "TABLE", "THEN", "TO", "TRUE", "UNION", "UNIQUE",
    "UPDATE", "USER", "USING", "VALUES", "WHEN", "WHERE", "WITH")

  /** The name as written in a script: quoted when forced, when not a plain identifier, when the dialect would fold its case, or when reserved. */
  fun quote(name: String, force: Boolean): String {
    val q = context.helper.identifierQuote
    val bare = plain.matches(name) && context.helper.foldName(name) == name && name.uppercase() !in reserved
    return if (!force && !ScriptingFun.getForceQuoting(context) && bare) name else q + name.replace(q, q + q) + q
  }

  fun catToScript(name: String?, catalog: String?, quotesPriority: Int, force: Boolean): String =
    listOfNotNull(catalog, name ?: "???").joinToString(".") { quote(it, force) }
}

object ScriptingFun {
  @JvmStatic
  fun getForceQuoting(context: ScriptingContext): Boolean = context.options[ScriptingOptionStatic.FORCE_QUOTING]
}

/** How names are written. */
class ScriptingStyle(val quotesPriority: Int = 0)

/** A string literal of SQL: quoted, inner quotes doubled. */
fun getSqlString(text: String): String = "'" + text.replace("'", "''") + "'"

val String.sqlString: String @JvmName("sqlStringOf") get() = getSqlString(this)

@JvmName("sqlStringOfReceiver")
fun String.getSqlString(): String = getSqlString(this)
