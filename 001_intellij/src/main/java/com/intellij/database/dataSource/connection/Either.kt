package com.intellij.database.dataSource.connection

/** A value that is either a left (an error) or a right (a result). */
class Either<L, R> private constructor(val left: L?, val right: R?, val isLeft: Boolean) {
  companion object {
    @JvmStatic
    fun <L, R> left(value: L): Either<L, R> = Either(value, null, true)

    @JvmStatic
    fun <L, R> right(value: R): Either<L, R> = Either(null, value, false)
  }
}
