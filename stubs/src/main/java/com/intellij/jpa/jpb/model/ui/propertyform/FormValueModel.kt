// Stand-in for JPA Buddy's value of a form field.
package com.intellij.jpa.jpb.model.ui.propertyform

interface FormValueModel {
  var value: String?
}
