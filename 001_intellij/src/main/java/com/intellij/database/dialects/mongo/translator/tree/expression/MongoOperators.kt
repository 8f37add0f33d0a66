/*
 * Names the operators of the MongoDB query tree and gives each SQL-like one the text it prints as.
 * The logical, comparison and arithmetic enums each carry their SQL token, and operatorText turns
 * any of them into that token. Constructor and function operators implement no operator interface
 * and carry no text. MongoFunctionOperator marks its aggregate functions through a constructor
 * flag that defaults to false.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression

/**
 * Common supertype that operatorText dispatches on.
 */
interface MongoOperator
interface MongoSimpleOperator : MongoOperator
/**
 * Separates the arithmetic enums from the logical and comparison ones, which are grouped under
 * MongoSimpleOperator.
 */
interface MongoLiteralOperator : MongoOperator

enum class MongoLogicalBinaryOperator(val sql: String) : MongoSimpleOperator { AND("AND"), OR("OR"), NOR("NOR") }
enum class MongoLogicalUnaryOperator(val sql: String) : MongoSimpleOperator { NOT("NOT") }
enum class MongoComparisonInOperator(val sql: String) : MongoSimpleOperator { IN("IN"), NOT_IN("NOT IN") }
enum class MongoComparisonBinaryOperator(val sql: String) : MongoSimpleOperator { EQ("="), NE("<>"), GT(">"), GTE(">="), LT("<"), LTE("<=") }
/**
 * The regex operators print as LIKE and NOT LIKE.
 */
enum class MongoComparisonRegexOperator(val sql: String) : MongoSimpleOperator { REGEX("LIKE"), NOT_REGEX("NOT LIKE") }
enum class MongoArithmeticBinaryOperator(val sql: String) : MongoLiteralOperator { PLUS("+"), MINUS("-"), MUL("*"), DIV("/"), MOD("%") }
/**
 * PLUS and MINUS also exist as binary operators, and castUnaryArithmeticOperatorToBinary maps one
 * set onto the other.
 */
enum class MongoArithmeticUnaryOperator(val sql: String) : MongoLiteralOperator { PLUS("+"), MINUS("-") }

enum class MongoConstructorOperator {
  BIN_DATA, HEX_DATA, UUID, MD5, OBJECT_ID, DATE, ISO_DATE, CODE, DBREF, REG_EXP, NUMBER_INT, NUMBER_LONG, NUMBER_DECIMAL, TIMESTAMP, MIN_KEY, MAX_KEY, UNKNOWN
}

/**
 * isAggregate is true only for ADD_TO_SET, AVG, COUNT, FIRST, LAST, MAX, MIN, PUSH, STD_DEV_POP,
 * STD_DEV_SAMP and SUM; every other entry takes the default false.
 */
enum class MongoFunctionOperator(val isAggregate: Boolean = false) {
  ABS, ACCUMULATOR, ACOS, ACOSH, ADD, ADD_TO_SET(true), ALL_ELEMENTS_TRUE, AND, ANY_ELEMENT_TRUE, ARRAY_ELEM_AT, ARRAY_TO_OBJECT, ASIN, ASINH,
  ATAN, ATAN2, ATANH, AVG(true), BINARY_SIZE, BSON_SIZE, CEIL, CMP, CONCAT, CONCAT_ARRAYS, COND, CONVERT, COS, COUNT(true), DATE_FROM_PARTS,
  DATE_FROM_STRING, DATE_TO_PARTS, DATE_TO_STRING, DAY_OF_MONTH, DAY_OF_WEEK, DAY_OF_YEAR, DEGREES_TO_RADIANS, DIVIDE, EQ, EXP, FILTER,
  FIRST(true), FLOOR, FUNCTION, GT, GTE, HOUR, IF_NULL, IN, INDEX_OF_ARRAY, INDEX_OF_BYTES, INDEX_OF_CP, ISO_DAY_OF_WEEK, ISO_WEEK,
  ISO_WEEK_YEAR, IS_ARRAY, IS_NUMBER, LAST(true), LET, LITERAL, LN, LOG, LOG10, LT, LTE, LTRIM, MAP, MAX(true), MERGE_OBJECTS, META,
  MILLISECOND, MIN(true), MINUTE, MOD, MONTH, MULTIPLY, NE, NOT, OBJECT_TO_ARRAY, OR, POW, PUSH(true), RADIANS_TO_DEGREES, RANGE, REDUCE,
  REGEX_FIND, REGEX_FIND_ALL, REGEX_MATCH, REPLACE_ALL, REPLACE_ONE, REVERSE_ARRAY, ROUND, RTRIM, SECOND, SET_DIFFERENCE, SET_EQUALS,
  SET_INTERSECTION, SET_IS_SUBSET, SET_UNION, SIN, SIZE, SLICE, SPLIT, SQRT, STD_DEV_POP(true), STD_DEV_SAMP(true), STRCASECMP,
  STR_LEN_BYTES, STR_LEN_CP, SUBSTR, SUBSTR_BYTES, SUBSTR_CP, SUBTRACT, SUM(true), SWITCH, TAN, TO_BOOL, TO_DATE, TO_DECIMAL, TO_DOUBLE,
  TO_INT, TO_LONG, TO_LOWER, TO_OBJECT_ID, TO_STRING, TO_UPPER, TRIM, TRUNC, TYPE, WEEK, YEAR, ZIP, UNKNOWN
}

/**
 * The unary enum has only PLUS and MINUS, so the else branch always means MINUS.
 */
fun castUnaryArithmeticOperatorToBinary(operator: MongoArithmeticUnaryOperator): MongoArithmeticBinaryOperator =
  if (operator == MongoArithmeticUnaryOperator.PLUS) MongoArithmeticBinaryOperator.PLUS else MongoArithmeticBinaryOperator.MINUS

/** Operators whose single argument is an array written inside one more pair of brackets. */
fun requireAdditionalBrackets(operator: MongoFunctionOperator): Boolean =
  operator == MongoFunctionOperator.ALL_ELEMENTS_TRUE || operator == MongoFunctionOperator.ANY_ELEMENT_TRUE

/**
 * A branch is needed for each enum because sql is declared on each enum and not on MongoOperator.
 * A listed enum returns its token, e.g. MongoComparisonBinaryOperator.NE gives <>. Any other
 * MongoOperator falls back to toString.
 */
internal fun operatorText(operator: MongoOperator): String = when (operator) {
  is MongoLogicalBinaryOperator -> operator.sql
  is MongoLogicalUnaryOperator -> operator.sql
  is MongoComparisonInOperator -> operator.sql
  is MongoComparisonBinaryOperator -> operator.sql
  is MongoComparisonRegexOperator -> operator.sql
  is MongoArithmeticBinaryOperator -> operator.sql
  is MongoArithmeticUnaryOperator -> operator.sql
  else -> operator.toString()
}
