package com.intellij.database.dataSource

/** The SSH tunnel settings of a data source. */
class DataSourceSshTunnelConfiguration(var isEnabled: Boolean, var host: String?, var port: Int, var user: String?)
