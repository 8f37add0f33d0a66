// Stand-in for JPA Buddy's XML helpers: indents XML text.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.project.Project
import java.io.StringReader
import java.io.StringWriter
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

object XmlHelper {
  @JvmStatic
  fun reformatXmlSource(project: Project, source: String): String = runCatching {
    val transformer = TransformerFactory.newInstance().newTransformer().apply {
      setOutputProperty(OutputKeys.INDENT, "yes")
      setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
      setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
    }
    StringWriter().also { transformer.transform(StreamSource(StringReader(source)), StreamResult(it)) }.toString().trim()
  }.getOrDefault(source)
}
