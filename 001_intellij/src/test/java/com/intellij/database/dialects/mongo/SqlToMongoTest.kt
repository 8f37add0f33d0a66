package com.intellij.database.dialects.mongo

import com.intellij.database.Dbms
import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.MongoTranslationException
import com.intellij.database.dialects.mongo.types.MongoArrayType
import com.intellij.database.util.DbmsExtension
import com.intellij.sql.psi.impl.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** SQL SELECT statements (a plain SQL tree) translated into MongoDB shell queries by the translator registered for MongoDB. */
class SqlToMongoTest {
  /**
   * A path is qualified left to right: ref("u", "age") is "age" qualified by "u".
   */
  private fun ref(vararg path: String) = path.drop(1).fold(SqlReferenceExpressionImpl(path[0])) { q, n -> SqlReferenceExpressionImpl(n, q) }
  private fun lit(text: String) = SqlLiteralExpressionImpl(text)
  private fun bin(l: com.intellij.sql.psi.SqlExpression, op: String, r: com.intellij.sql.psi.SqlExpression) = SqlBinaryExpressionImpl(l, op, r)

  @Test
  fun translate() {
    // The translator is looked up by DBMS under the "com.intellij.database.scriptTranslator"
    // extension name. The lookup gives null when none is registered.
    val translator = DbmsExtension<MongoToDatabaseScriptTranslator>("com.intellij.database.scriptTranslator").forDbms(Dbms.MONGO)!!

    // SELECT name, u.age AS years FROM shop.users u WHERE age > 30 AND city LIKE 'Os%' ORDER BY name DESC LIMIT 10 OFFSET 5
    val find = SqlQueryExpressionImpl(
      SqlSelectClauseImpl(null, listOf(ref("name"), SqlAsExpressionImpl(ref("u", "age"), "years"))),
      SqlAsExpressionImpl(ref("shop", "users"), "u"),
      bin(bin(ref("age"), ">", lit("30")), "AND", bin(ref("city"), "LIKE", lit("'Os%'"))),
      orderByClause = SqlOrderByClauseImpl(listOf(ref("name") to "DESC")), limitExpression = lit("10"), offsetExpression = lit("5"))
    // LIKE 'Os%' becomes a regex anchored at the start, /^Os/. The alias u is dropped from field
    // paths, so u.age AS years projects "$age". _id is excluded, and OFFSET 5 and LIMIT 10 become
    // skip(5) and limit(10).
    assertEquals("db.getSiblingDB(\"shop\").getCollection(\"users\").find({\$and: [{\"age\": {\$gt: 30}}, {\"city\": {\$regex: /^Os/}}]}, " +
                 "{\"name\": 1, \"years\": \"\$age\", \"_id\": 0}).sort({\"name\": -1}).skip(5).limit(10)", translator.translate(find))

    // SELECT COUNT(), MAX(age) FROM users WHERE city IN ('Oslo', 'Bergen')
    val aggregate = SqlQueryExpressionImpl(
      SqlSelectClauseImpl(null, listOf(SqlFunctionCallExpressionImpl("COUNT", emptyList()), SqlFunctionCallExpressionImpl("MAX", listOf(ref("age"))))),
      ref("users"), SqlInExpressionImpl(ref("city"), false, listOf(lit("'Oslo'"), lit("'Bergen'"))))
    // Aggregates turn a find into a pipeline: $match, then $group with _id null for the absent
    // GROUP BY, with COUNT() as $sum 1. A final $project keeps the aggregate names as written.
    assertEquals("""db.getCollection("users").aggregate([
{
${'$'}match: {"city": {${'$'}in: ['Oslo', 'Bergen']}}
},
{
${'$'}group: {
_id: null,
"COUNT()": {${'$'}sum: 1}, "MAX(age)": {${'$'}max: "${'$'}age"}
}
},
{
${'$'}project: {"COUNT()": "${'$'}COUNT()", "MAX(age)": "${'$'}MAX(age)", "_id": 0}
}
])""", translator.translate(aggregate))

    // SELECT u.name, o.total FROM users u LEFT JOIN orders o ON o.user_id = u.id WHERE o.total BETWEEN 10 AND 100 AND u.email IS NULL
    val join = SqlQueryExpressionImpl(
      SqlSelectClauseImpl(null, listOf(ref("u", "name"), ref("o", "total"))),
      SqlJoinExpressionImpl(SqlAsExpressionImpl(ref("users"), "u"), "LEFT", SqlAsExpressionImpl(ref("orders"), "o"), bin(ref("o", "user_id"), "=", ref("u", "id"))),
      bin(SqlBetweenExpressionImpl(ref("o", "total"), false, lit("10"), lit("100")), "AND", bin(ref("u", "email"), "IS", lit("NULL"))))
    // For a join, each document is first nested under its alias through $$ROOT, so paths are
    // alias-qualified. LEFT JOIN unwinds with preserveNullAndEmptyArrays, BETWEEN becomes $gte
    // plus $lte, and IS NULL becomes $eq null.
    assertEquals("""db.getCollection("users").aggregate([
{
#project: {"u": "##ROOT", "_id": 0}
},
{
#lookup: {
localField: "u.id",
from: "orders",
foreignField: "user_id",
as: "o"
}
},
{
#unwind: {
path: "#o",
preserveNullAndEmptyArrays: true
}
},
{
#match: {#and: [{#and: [{"o.total": {#gte: 10}}, {"o.total": {#lte: 100}}]}, {"u.email": {#eq: null}}]}
},
{
#project: {"name": "#u.name", "total": "#o.total", "_id": 0}
}
])""".replace('#', '$'), translator.translate(join))
    // SELECT * FROM users WHERE NOT age BETWEEN 18 AND 65: the aggregation form of the condition
    val not = SqlQueryExpressionImpl(SqlSelectClauseImpl(null, emptyList()), ref("users"),
                                     SqlUnaryExpressionImpl("NOT", SqlBetweenExpressionImpl(ref("age"), false, lit("18"), lit("65"))))
    // Under NOT the condition switches to the $expr form: $not takes an array and the field is
    // referenced as "$age".
    assertEquals("db.getCollection(\"users\").find({#expr: {#not: [{#and: [{#gte: [\"#age\", 18]}, {#lte: [\"#age\", 65]}]}]}})".replace('#', '$'),
                 translator.translate(not))

    // This type defines only a type class and a description, which is all the array type uses
    // here.
    val int = object : com.intellij.database.types.DasType {
      override fun getTypeClass() = com.intellij.database.types.DasSimpleTypeClass("int")
      override fun getDescription() = "int"
    }
    // transform maps the element type, so array(int) becomes array(array(int)).
    assertEquals("array(array(int))", MongoArrayType(int).transform { MongoArrayType(it) }.description)

    // an alias with a dot is refused with the translator's own message
    val dotted = SqlQueryExpressionImpl(SqlSelectClauseImpl(null, listOf(SqlAsExpressionImpl(ref("a"), "x.y"))), ref("t"))
    // A dotted alias makes the translation throw, not produce a query.
    assertEquals("Aliases can not contain dots", assertThrows<MongoTranslationException> { translator.translate(dotted) }.message)
  }
}
