package com.intellij.database.dataSource.ui

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.DatabaseBundle
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import java.awt.GridLayout
import java.util.function.Supplier
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

/** The form of an authentication option: the fields its provider asks for, filled from a data source and written back through each field's serializer. */
class AuthWidgetBuilder {
  /** Reads a field's text from a data source's settings and writes it back. */
  interface SerializationHelper {
    fun load(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?): String?
    fun save(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, value: String?)
  }

  val component = JPanel(GridLayout(0, 2))
  private val fields = mutableListOf<Pair<JTextField, SerializationHelper>>()

  fun addTextField(label: Supplier<String>, serializer: SerializationHelper, hint: String?) =
    add(label.get(), JTextField().apply { toolTipText = hint }, serializer)

  fun addUserField() = add(DatabaseBundle.message("label.user"), JTextField(), object : SerializationHelper {
    override fun load(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?) = LocalDataSource.getUsername(point)
    override fun save(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, value: String?) = LocalDataSource.setUsername(config, value)
  })

  fun addPasswordField() = add(DatabaseBundle.message("label.password"), JPasswordField(), object : SerializationHelper {
    override fun load(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?) = credentials?.loadPassword(point)?.toString()
    override fun save(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, value: String?) {
      credentials?.storePassword(config, value?.let { OneTimeString(it) })
    }
  })

  /** A masked field of a secret that [serializer] keeps. */
  fun addPasswordField(label: Supplier<String>, serializer: SerializationHelper) = add(label.get(), JPasswordField(), serializer)

  private fun add(label: String, field: JTextField, serializer: SerializationHelper) {
    component.add(JLabel(label))
    component.add(field)
    fields.add(field to serializer)
  }

  /** Fills the fields from [point]'s settings. */
  fun reset(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?) = fields.forEach { (field, s) -> field.text = s.load(point, credentials) }

  /** Writes what is typed to [config]; an empty field clears its setting. */
  fun save(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?) =
    fields.forEach { (field, s) -> s.save(config, credentials, field.text.ifEmpty { null }) }

  companion object {
    /** The serializer of the data source's additional property [name]. */
    @JvmStatic fun additionalPropertySerializer(name: String): SerializationHelper = object : SerializationHelper {
      override fun load(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?): String? = point.getAdditionalProperty(name)
      override fun save(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, value: String?) = config.setAdditionalProperty(name, value)
    }
  }
}
