package com.intellij.sql.dialects.mongo.js.psi.resolve.types

import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.loadMethods

// The type of a MongoDB shell value; its methods are listed in <type>.txt beside this class
enum class MongoJSType {
  UNDEFINED, DATABASE, COLLECTION, CURSOR;

  private val members by lazy { loadMethods(MongoJSType::class.java, name.lowercase() + ".txt") }

  fun getMember(context: String?, name: String): MongoJSSymbol? = members[name]

  fun getMembers(context: String?): Collection<MongoJSSymbol> = members.values
}
