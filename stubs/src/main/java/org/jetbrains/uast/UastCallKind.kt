// Stand-in for the IDE's kinds of UAST calls.
package org.jetbrains.uast

class UastCallKind(val name: String) {
  companion object {
    @JvmField val METHOD_CALL = UastCallKind("method_call")
    @JvmField val CONSTRUCTOR_CALL = UastCallKind("constructor_call")
  }
}
