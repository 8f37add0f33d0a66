/*
 * Represents a class mapped to a MongoDB document as an ORM entity, holding its simple name, an
 * optional document name and a smart pointer to the class. The attributes are rebuilt from the
 * current class on every call. Fields that are not excluded are collected first. Getters are then
 * applied, and each one can add an attribute, replace one or remove one. Equality and hashing
 * depend only on the class pointer.
 */
package com.intellij.spring.data.mongoDB.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.getType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiModifier
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import com.intellij.spring.data.mongoDB.orm.SpringDataMongodbOrmFramework
import java.util.Locale

class SpringDataMongoDbOrmEntity(val documentName: String?, psiClass: PsiClass) : OrmEntity {
    override val ormFramework: OrmFramework = SpringDataMongodbOrmFramework
    override val name: String
    override val classPsiPointer: SmartPsiElementPointer<PsiClass>

    constructor(psiClass: PsiClass) : this(SpringDataMongoDbUtils.getDocumentName(psiClass), psiClass)

    init {
        // The class must have a name; for a class without one this line throws.
        name = psiClass.name!!
        classPsiPointer = SmartPointerManager.createPointer(psiClass)
    }


    override fun getAttributes(): List<OrmEntityAttribute> {
        // If the class no longer resolves, the entity reports no attributes.
        val psiClass = classPsiPointer.element ?: return emptyList()
        val attributes = mutableMapOf<String, OrmEntityAttribute>()
        val transientAttributeNames = mutableSetOf<String>()
        psiClass.allFields.forEach { psiField ->
            if (psiField.hasModifierProperty(PsiModifier.STATIC)
                || psiField.hasModifierProperty(PsiModifier.TRANSIENT)
                || psiField.hasAnnotation("org.springframework.data.annotation.Transient")
            ) {
                // The excluded names are remembered so that a getter with a matching name is
                // dropped later as well.
                transientAttributeNames.add(psiField.name)
            }
            else {
                val fieldName = psiField.name
                attributes[fieldName] = SpringDataMongoOrmEntityAttribute(fieldName, Fqn.ofType(psiField.type, psiField, psiClass), psiField)
            }
        }
        psiClass.allMethods.forEach { method ->
            val methodName = method.name
            // For example, "getId" gives "id", and "getURL" gives "uRL", since only the first
            // character is lowercased.
            if (!methodName.equals("getClass") && methodName.startsWith("get") && methodName.length >= 4) {
                // A getter whose type cannot be resolved is skipped.
                val returnType = method.getType() ?: return@forEach
                val attrName = methodName.substring(3)
                    .let { if (it.isNotEmpty()) it[0].lowercase(Locale.ROOT) + it.substring(1) else it }

                // This also removes an attribute that was already collected from a field with the
                // same name.
                if (attrName in transientAttributeNames || method.hasAnnotation("org.springframework.data.annotation.Transient")) {
                    attributes.remove(attrName)
                }
                else {
                    // an annotated getter takes precedence over an attribute already collected from a field
                    if (attributes[attrName] == null || method.annotations.isNotEmpty()) {
                        attributes[attrName] = SpringDataMongoOrmEntityAttribute(attrName, Fqn.ofType(returnType, method, psiClass), method)
                    }
                }
            }
        }
        // The map keeps insertion order, so a replaced entry stays in the position of its field.
        return attributes.values.toList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpringDataMongoDbOrmEntity

        // The document name and the simple name do not take part in equality.
        if (classPsiPointer != other.classPsiPointer) return false

        return true
    }

    override fun hashCode(): Int {
        return classPsiPointer.hashCode()
    }


}
