package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols

import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSExpressionContext.ExpressionScope
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

// A symbol that stands for a database object
abstract class MongoJSPsiSymbol(name: String, override val source: PsiElement?) : MongoJSSymbol(name)

class MongoJSField(name: String, source: PsiElement) : MongoJSPsiSymbol(name, source) {
  override val kind: ObjectKind get() = ObjectKind.COLUMN
  override val type: MongoJSType get() = MongoJSType.UNDEFINED
}

// A method: the scopes of its arguments, the type it returns; pure when it changes no data
class MongoJSMethod(name: String, val arguments: List<ExpressionScope>, val returnType: MongoJSType,
                    val isPure: Boolean = false, val isTyped: Boolean = false) : MongoJSSymbol(name) {
  override val kind: ObjectKind get() = ObjectKind.ROUTINE
  override val type: MongoJSType get() = returnType
}

class MongoJSObject(name: String) : MongoJSSymbol(name) {
  val members = LinkedHashMap<String, MongoJSSymbol>()
  override val kind: ObjectKind get() = ObjectKind.NONE
  override val type: MongoJSType get() = MongoJSType.UNDEFINED
}

// A query operator, for the arguments of one scope
class MongoJSOperator(name: String, val scope: ExpressionScope) : MongoJSSymbol(name) {
  override val kind: ObjectKind get() = ObjectKind.NONE
  override val type: MongoJSType get() = MongoJSType.UNDEFINED
}
