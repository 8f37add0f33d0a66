package com.intellij.database.console

object ProxyParamTuner {
  /** The hosts that the remote process reaches directly, never through a proxy. */
  const val NON_PROXY: String = "localhost|127.*|[::1]"
}
