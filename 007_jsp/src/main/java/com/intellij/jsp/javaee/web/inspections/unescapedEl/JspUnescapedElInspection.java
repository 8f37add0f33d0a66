/*
 * Reports EL expressions in JSP and JSPX pages whose output is not escaped, unless their form,
 * resolved type, escaping function, declaring member or enclosing tag makes them count as safe.
 * buildVisitor first copies the parallel settings lists into two concurrent sets, safeTags and
 * escapingFunctions, and the returned visitor then checks each EL expression holder against them.
 * The checks run from the expression itself to the method, field, variable or function behind it,
 * and then to the attribute and tag that contain it. A holder that passes none of them is
 * registered with quick fixes. These fixes wrap it in a safe tag or in escapeXml, register its tag
 * or attribute as safe in the inspection profile, or annotate the Java member it reads.
 */
package com.intellij.jsp.javaee.web.inspections.unescapedEl;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.completion.ExtendedTagInsertHandler;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInsight.options.JavaClassValidator;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.XmlSuppressableInspectionTool;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.StringValidator;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.javaee.el.ELBinaryExpression;
import com.intellij.javaee.el.ELElementType;
import com.intellij.javaee.el.ELElementVisitor;
import com.intellij.javaee.el.ELExpressionHolder;
import com.intellij.javaee.el.ELTokenType;
import com.intellij.javaee.el.psi.ELConditionalExpression;
import com.intellij.javaee.el.psi.ELExpression;
import com.intellij.javaee.el.psi.ELFunctionCallExpression;
import com.intellij.javaee.el.psi.ELLiteralExpression;
import com.intellij.javaee.el.psi.ELMethodCallExpression;
import com.intellij.javaee.el.psi.ELSelectExpression;
import com.intellij.javaee.el.psi.ELUnaryExpression;
import com.intellij.javaee.el.psi.ELVariable;
import com.intellij.javaee.el.util.ELImplicitVariable;
import com.intellij.javaee.el.util.ELResolveUtil;
import com.intellij.jsp.JavaeeJspBaseBundle;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.impl.TypeAwareAttributeDescriptor;
import com.intellij.jsp.javaee.web.inspections.AbstractWrapFix;
import com.intellij.jsp.javaee.web.inspections.WrapInTagFix;
import com.intellij.jsp.lang.jsp.NewJspLanguage;
import com.intellij.jsp.lang.jspx.JspxLanguageImpl;
import com.intellij.jsp.psi.BaseJspUtil;
import com.intellij.jsp.psi.impl.jspXml.JspExpressionImpl;
import com.intellij.jsp.psi.impl.jspXml.JspXmlDocument;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.jsp.jspXml.JspExpression;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.util.XmlUtil;
import com.siyeh.ig.psiutils.MethodMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.column;
import static com.intellij.codeInspection.options.OptPane.pane;
import static com.intellij.codeInspection.options.OptPane.stringList;
import static com.intellij.codeInspection.options.OptPane.tab;
import static com.intellij.codeInspection.options.OptPane.table;
import static com.intellij.codeInspection.options.OptPane.tabs;
import static com.intellij.jsp.JavaeeJspBundle.message;
import static com.intellij.psi.PsiTypes.charType;
import static com.intellij.psi.util.TypeConversionUtil.isPrimitive;
import static com.intellij.psi.util.TypeConversionUtil.isPrimitiveAndNotNullOrWrapper;
import static com.intellij.util.containers.ContainerUtil.addIfNotNull;
import static com.intellij.util.containers.ContainerUtil.mapNotNull;

public final class JspUnescapedElInspection extends XmlSuppressableInspectionTool implements ELTokenType {
  /**
   * Tokens and element types that, as the single top-level child of an EL holder or as its binary
   * or unary operator, mark the output as not needing escaping. These are boolean, comparison and
   * arithmetic operators, the true, false and null keywords, empty, instanceof and EL literals.
   * For example, `${a == b}` and `${count + 1}` are skipped.
   */
  private static final TokenSet SAFE_OPERATIONS = TokenSet.create(
    EL_AND, EL_OR, EL_NOT_KEYWORD, EL_NOT,
    EL_EQ, EL_NE, EL_LT, EL_GT, EL_LE, EL_GE,
    EL_TRUE, EL_FALSE, EL_NULL,
    EL_INSTANCEOF,
    EL_EMPTY,
    EL_DIV, EL_MOD, EL_LESS, EL_GREATER, EL_LESS_OR_EQUAL, EL_GREATER_OR_EQUAL, EL_MINUS, EL_PLUS, EL_DIVISION, EL_MODULO, EL_MULTIPLY,
    EL_NOT_EQUAL, EL_EQUAL, EL_AND_AND, EL_OR_OR,
    ELElementType.EL_LITERAL
  );

  public static final String VALUE_ATTRIBUTE = "value";
  public static final String SET_TAG = "set";
  public static final String URL_TAG = "url";
  public static final String OUT_TAG = "out";
  public static final String EMPTY_STRING = "";
  /**
   * Any two URIs in this list are treated as the same namespace when an escaping function's
   * namespace is matched.
   */
  public static final List<@NonNls String> JSTL_FUNCTIONS_URIS_LIST = List.of(XmlUtil.JSTL_FUNCTIONS_URIS);
  /**
   * On JSTL core tags, an EL holder in one of these attributes is not reported, and neither is one
   * in any other attribute of a tag that also carries one of them.
   */
  public static final List<@NonNls String> ATTRIBUTES_TO_SKIP = List.of("var", "items", "name");

  /**
   * The three lists are columns of one table, so index i of each forms one safe-tag entry.
   * updateSafeTags reads them by the same index, so they must stay the same length.
   */
  public final List<String> mySafeTagNamespaces = new ArrayList<>(List.of("http://java.sun.com/jsp/jstl/core"));
  public final List<String> mySafeTagNames = new ArrayList<>(List.of(OUT_TAG));
  public final List<String> mySafeTagAttributes = new ArrayList<>(List.of(VALUE_ATTRIBUTE));

  /**
   * When true, a holder inside an attribute also gets the EscapeByJSTL fix.
   */
  public boolean mySuggestEscapeXml = true;
  /**
   * Same column layout as the safe-tag lists. Entries are merged into safeTags with the fix flag
   * set, which makes them wrap targets for WrapInTagFix. They land in the same set that isSafeTag
   * scans.
   */
  public final List<String> mySafeTagNamespacesForQuickFix = new ArrayList<>(List.of("http://java.sun.com/jsp/jstl/core"));
  public final List<String> mySafeTagNamesForQuickFix = new ArrayList<>(List.of(OUT_TAG));
  public final List<String> mySafeTagAttributesForQuickFix = new ArrayList<>(List.of(VALUE_ATTRIBUTE));

  /**
   * Checked with AnnotationUtil.isAnnotated, using the flags value 2, on a getter and on the field
   * behind it.
   */
  public final List<String> myUntaintedAnnotations =
    new ArrayList<>(List.of("org.checkerframework.checker.tainting.qual.Untainted", "javax.annotation.Untainted"));
  /**
   * Each entry becomes one AnnotateAsSafeFix on every reported problem.
   */
  public final List<String> myUntaintedAnnotationsForQuickFix =
    new ArrayList<>(List.of("org.checkerframework.checker.tainting.qual.Untainted", "javax.annotation.Untainted"));

  /**
   * Its state is not a plain list field, so readSettings and writeSettings load and store it
   * separately.
   */
  public final MethodMatcher myUntaintedMethodMatcher = new MethodMatcher().finishDefault();
  /**
   * The class and name columns are not paired by row. A field is safe when its class's qualified
   * name is anywhere in the class list and its name fully matches any regex in the name list.
   */
  public final List<String> myUntaintedFieldClasses = new ArrayList<>();
  public final List<String> myUntaintedFieldNames = new ArrayList<>();

  /**
   * Seven copies of the JSTL functions URI, one for each of the seven default names below. The two
   * lists are read in parallel by index.
   */
  public final List<String> myEscapingFunctionsNamespaces = new ArrayList<>(Collections.nCopies(7, "http://java.sun.com/jsp/jstl/functions"));
  public final List<String> myEscapingFunctionsNames =
    new ArrayList<>(List.of("contains", "containsIgnoreCase", "endsWith", "escapeXml", "indexOf", "length", "startsWith"));

  /**
   * When true, any static final field reached from an EL expression or a scriptlet expression
   * counts as safe.
   */
  public boolean myStaticFinalFieldsAsUntainted = false;


  @Override
  public @NotNull OptPane getOptionsPane() {
    // Rejects blank or whitespace-only entries. It is used on both namespace columns of the
    // safe-tag tables and on the function-name column.
    StringValidator stringIsNotEmptyValidator = StringValidator.of("stringIsNotEmpty", s -> {
      if (s.trim().isEmpty()) {
        return message("value.is.required");
      }
      return null;
    });

    JavaClassValidator annotationsOnlyValidator = new JavaClassValidator().annotationsOnly();


    // Each column and checkbox binds to the field whose name it gives, so renaming a field
    // requires changing the string here too.
    return pane(
      tabs(
        tab(message("safe.tags.tab"),
          table(message("safe.tags"),
            column("mySafeTagNamespaces", message("column.name.namespace"), stringIsNotEmptyValidator),
            column("mySafeTagNames", message("column.name.tag")),
            column("mySafeTagAttributes", message("column.name.attribute"))
          ).description(message("safe.tags.description")),
          table(message("safe.tags.for.quick.fix"),
            column("mySafeTagNamespacesForQuickFix", message("column.name.namespace"), stringIsNotEmptyValidator),
            column("mySafeTagNamesForQuickFix", message("column.name.tag")),
            column("mySafeTagAttributesForQuickFix", message("column.name.attribute"))
          ).description(message("safe.tags.for.quick.fix.description")),
          checkbox("mySuggestEscapeXml", message("suggest.jstl.escape.xml.as.fix"))),
        tab(message("untainted.annotations.tab"),
          stringList("myUntaintedAnnotations", message("untainted.annotations"), annotationsOnlyValidator)
            .description(message("untainted.annotations.description")),
          stringList("myUntaintedAnnotationsForQuickFix", message("untainted.annotations.for.quick.fix"), annotationsOnlyValidator)
            .description(message("untainted.annotations.for.quick.fix.description"))
        ),
        tab(message("untainted.methods.tab"),
          myUntaintedMethodMatcher.getTable(message("untainted.methods"))
            .description(message("untainted.methods.description"))
            .prefix("myUntaintedMethodMatcher"),
          table(message("untainted.fields"),
            column("myUntaintedFieldClasses", message("untainted.fields.class.name"), new JavaClassValidator()),
            column("myUntaintedFieldNames", message("untainted.fields.field.name"))
          ).description(message("untainted.fields.description")),
          checkbox("myStaticFinalFieldsAsUntainted", message("untainted.fields.static.final.checkbox"))
        ),
        tab(message("escape.functions.tab"),
          table(message("escape.functions.table"),
            column("myEscapingFunctionsNamespaces", message("escape.functions.table.namespace")),
            column("myEscapingFunctionsNames", message("escape.functions.table.name"), stringIsNotEmptyValidator)
          )
        )
      )
    );
  }

  @Override
  public void readSettings(@NotNull Element node) {
    super.readSettings(node);
    // The superclass serializes the plain fields, and the matcher then adds its own state to the
    // same element.
    myUntaintedMethodMatcher.readSettings(node);
  }

  @Override
  public void writeSettings(@NotNull Element node) {
    super.writeSettings(node);
    myUntaintedMethodMatcher.writeSettings(node);
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder problemsHolder, boolean isOnTheFly) {
    // The lists are copied into the concurrent sets that the visitor and fixes read. The quick-fix
    // pass runs second so it can find entries the first pass added and set their fix flag instead
    // of adding duplicates.
    updateSafeTags(mySafeTagNamespaces, mySafeTagNames, mySafeTagAttributes, false);
    updateSafeTags(mySafeTagNamespacesForQuickFix, mySafeTagNamesForQuickFix, mySafeTagAttributesForQuickFix, true);
    updateEscapingFunctions(myEscapingFunctionsNamespaces, myEscapingFunctionsNames);

    return new ELElementVisitor() {

      @Override
      public void visitELExpressionHolder(@NotNull ELExpressionHolder expressionHolder) {
        // The form, type and member checks apply only when the holder has exactly one child. A
        // holder with more children goes straight to the placement checks, because the
        // escaping-function check also requires a single child.
        PsiElement[] children = expressionHolder.getChildren();
        if (children.length == 1) {
          PsiElement child = children[0];

          if (SAFE_OPERATIONS.contains(child.getNode().getElementType())) return;
          if (child instanceof ELBinaryExpression) {
            IElementType type = ((ELBinaryExpression)child).getOperationSign();
            if (SAFE_OPERATIONS.contains(type)) return;
          }
          else if (child instanceof ELUnaryExpression) {
            IElementType sign = ((ELUnaryExpression)child).getOperationSign();
            if (SAFE_OPERATIONS.contains(sign)) return;
          }
          else if (child instanceof ELConditionalExpression) {
            // `${ok ? 'yes' : 'no'}` is skipped. If either branch is not a literal, as in `${ok ?
            // name : 'no'}`, the chain ends and the later checks decide.
            ELExpression then = ((ELConditionalExpression)child).getThen();
            ELExpression anElse = ((ELConditionalExpression)child).getElse();
            if (then instanceof ELLiteralExpression
                && anElse instanceof ELLiteralExpression) {
              return;
            }
          }
          else if (child instanceof ELLiteralExpression) {
            return;
          }
          else if (child instanceof ELExpression) {
            // A resolved type that is primitive or a wrapper is skipped, so int and Long pass.
            // Primitive char is excluded and goes on to the next checks, and so do String and
            // unresolved types.
            PsiType type = ELResolveUtil.resolveContextAsType((ELExpression)child);
            if (type != null && isPrimitiveAndNotNullOrWrapper(type) && !type.equals(charType())) {
              return;
            }
            // A variable declared by a JSTL set or url tag whose value is already escaped is taken
            // as safe.
            if (child instanceof ELVariable
                && isLocalVariableThatAlreadyEscaped((ELVariable)child)) {
              return;
            }
            if (isMethodOrFieldThatMarkedAsSafe(child)) return;
          }
        }

        // For example, `${fn:escapeXml(x)}` returns here when escapeXml is configured for that
        // function's namespace.
        if (isEscapedByEscapingFunction(expressionHolder)) return;

        // A non-null result means the holder sits in an attribute value. Null means it is in
        // template text and is handled in the else branch.
        XmlAttribute attributeForHolder = PsiTreeUtil.getParentOfType(expressionHolder, XmlAttribute.class);
        if (attributeForHolder != null) {
          String namespace = attributeForHolder.getParent().getNamespace();
          // Only tags in a JSTL core namespace get the attribute skipping. For example, `<c:set
          // var="x" value="${y}"/>` skips the value holder because the tag also has var.
          if (isSafeTagNamespace(namespace)) {
            if (ATTRIBUTES_TO_SKIP.contains(attributeForHolder.getName())) return;

            // findChildrenOfType searches all descendants of the tag, so attributes on nested tags
            // are included in this scan.
            Collection<XmlAttribute> allAttributes =
              PsiTreeUtil.findChildrenOfType(attributeForHolder.getParent(), XmlAttribute.class);
            for (XmlAttribute xmlAttribute : allAttributes) {
              if (attributeForHolder.equals(xmlAttribute)) continue;
              if (ATTRIBUTES_TO_SKIP.contains(xmlAttribute.getName())) {
                return;
              }
            }
          }

          if (isSafePrimitive(attributeForHolder)) return;
          if (isSafeTag(attributeForHolder)) return;

          // Attribute holders get the full fix list, including the register-as-safe fixes built
          // from this attribute.
          reportProblem(
            expressionHolder,
            problemsHolder,
            attributeForHolder,
            mySuggestEscapeXml
            ? new EscapeByJSTL()
            : null);
        }
        else {
          // A holder in template text is reported only when its parent is in the JSP or JSPX
          // language. It gets no attribute-based fixes and no escapeXml fix.
          PsiElement parent = expressionHolder.getParent();
          if (parent != null) {
            Language language = parent.getLanguage();
            if (language == NewJspLanguage.getInstance()
                || language == JspxLanguageImpl.INSTANCE) {
              reportProblem(expressionHolder, problemsHolder, null, null);
            }
          }
        }
      }
    };
  }

  /**
   * Pairs namespaces and names by index, so names must have at least as many entries as
   * namespaces.
   */
  private void updateEscapingFunctions(final List<String> namespaces, final List<String> names) {
    for (int i = 0; i < namespaces.size(); i++) {
      escapingFunctions.add(new EscapingFunctionInfo(namespaces.get(i), names.get(i)));
    }
  }

  /**
   * With fix false each row is added as a new entry. With fix true a row equal to an existing
   * entry only sets that entry's fix flag, and any other row is added with the flag set. For
   * example, (core, out, value) in both tables ends up as one entry that is both safe and offered
   * for wrapping.
   */
  private void updateSafeTags(final List<String> namespaces, final List<String> tags, final List<String> attributes, final boolean fix) {
    for (int i = 0; i < namespaces.size(); i++) {
      String namespace = namespaces.get(i);
      String tag = tags.get(i);
      String attribute = attributes.get(i);

      Optional<SafeTagInfo> existing;
      if (fix
          && (existing = safeTags
            .stream()
            .filter(it -> namespace.equals(it.namespace)
                          && tag.equals(it.tagName)
                          && attribute.equals(it.attributeName))
            .findFirst())
            .isPresent())
      {
        existing.get().fix = true;
      } else {
        safeTags.add(new SafeTagInfo(namespace, tag, attribute, fix));
      }
    }
  }

  /**
   * Concurrent because the visitor, the quick fixes and the profile-modifying RegisterAsSafeFix
   * all read or add to these sets.
   */
  private final Set<SafeTagInfo> safeTags = ConcurrentCollectionFactory.createConcurrentSet();
  private final Set<EscapingFunctionInfo> escapingFunctions = ConcurrentCollectionFactory.createConcurrentSet();

  /**
   * Any entry in safeTags counts, whether or not its fix flag is set.
   */
  private boolean isSafeTag(final XmlAttribute attr) {
    for (SafeTagInfo info : safeTags) {
      if (info.matchAttribute(attr)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Uses the declared type string from a type-aware attribute descriptor. "int" or "boolean" is
   * safe, while "char", a non-primitive name or a missing type is not.
   */
  private static boolean isSafePrimitive(final XmlAttribute attr) {
    XmlAttributeDescriptor descriptor = attr.getDescriptor();
    if (descriptor instanceof TypeAwareAttributeDescriptor) {
      String type = ((TypeAwareAttributeDescriptor)descriptor).getType();
      if (type != null && isPrimitive(type) && !type.equals(charType().getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Follows the variable's reference to an implicit EL variable and checks the tag that encloses
   * its declaration. An unresolved or other kind of variable returns false.
   */
  private boolean isLocalVariableThatAlreadyEscaped(@NotNull ELVariable variable) {
    PsiReference reference = variable.getReference();

    if (reference != null) {
      PsiElement resolve = reference.resolve();

      if (resolve instanceof ELImplicitVariable) {
        PsiElement declaration = ((ELImplicitVariable)resolve).getDeclaration();

        XmlTag tag = PsiTreeUtil.getParentOfType(declaration, XmlTag.class);

        if (isSetOrUrlTagWithEscapedValue(tag)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Applies only to set or url tags in a JSTL core namespace. With a value attribute, every EL
   * holder in it must be escaped by a function or read a safe member, and every scriptlet
   * expression must be marked safe. Without a value attribute, the body must hold exactly one tag
   * whose value attribute is safe.
   */
  private boolean isSetOrUrlTagWithEscapedValue(XmlTag tag) {
    if (tag != null
        && (SET_TAG.equals(tag.getLocalName()) || URL_TAG.equals(tag.getLocalName()))
        && isSafeTagNamespace(tag.getNamespace())) {

      XmlAttribute setTagValue = tag.getAttribute(VALUE_ATTRIBUTE);

      if (setTagValue != null) {
        XmlAttributeValue setTagValueValueElement = setTagValue.getValueElement();
        if (setTagValueValueElement != null) {

          ELExpressionHolder[] elExpressions = PsiTreeUtil.getChildrenOfType(setTagValueValueElement, ELExpressionHolder.class);
          if (elExpressions != null
              && ContainerUtil.exists(elExpressions, it -> !isEscapedByEscapingFunction(it) && !isMethodOrFieldThatMarkedAsSafe(it))) {
            return false;
          }
          JspExpressionImpl[] jspExpressions = PsiTreeUtil.getChildrenOfType(setTagValueValueElement, JspExpressionImpl.class);
          if (jspExpressions != null
              && ContainerUtil.exists(jspExpressions, it -> !isJspExpressionMarkedAsSafe(it))) {
            return false;
          }
          // A value with no EL or scriptlet expressions, such as value="plain", also counts as
          // escaped. A value attribute without a value element falls through to false.
          return true;
        }
      }
      else {
        // For example, `<c:set var="x"><c:out value="${y}"/></c:set>` is escaped under the default
        // safe tag (core, out, value).
        XmlTag[] nestedTags = PsiTreeUtil.getChildrenOfType(tag, XmlTag.class);

        if (nestedTags != null && nestedTags.length == 1) {
          XmlAttribute attribute = nestedTags[0].getAttribute(VALUE_ATTRIBUTE);

          if (attribute != null &&
              (isSafePrimitive(attribute) ||
               isSafeTag(attribute))) {

            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Exact string comparison against the known JSTL core URIs, so a null or different namespace
   * returns false.
   */
  private static boolean isSafeTagNamespace(String namespaceToCheck) {
    for (String namespace : XmlUtil.JSTL_CORE_URIS) {
      if (namespace.equals(namespaceToCheck)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A method counts as safe if the matcher accepts it or its backing field or the method itself is
   * marked. A field counts only through the static final option.
   */
  private boolean isMethodOrFieldThatMarkedAsSafe(@Nullable PsiElement element) {
    PsiElement psiMethodOrField = getPsiMethodOrField(element);
    if (psiMethodOrField instanceof PsiMethod) {
      PsiMethod psiMethod = (PsiMethod)psiMethodOrField;
      return isMethodMarkedAsSafe(psiMethod) ||
             isFieldOfGetterMarkedAsSafe(psiMethod);
    }
    else if (psiMethodOrField instanceof PsiField) {
      return isFieldIgnoredAsAConstant((PsiField)psiMethodOrField);
    }
    return false;
  }

  private boolean isMethodMarkedAsSafe(@NotNull PsiMethod psiMethod) {
    return myUntaintedMethodMatcher.matches(psiMethod);
  }

  /**
   * Finds the backing field with PropertyUtil. If that fails, a name starting with "get" is cut
   * after three characters, so getTitle looks up the property field "Title". The field rules are
   * tried first, then the untainted annotations on the method itself.
   */
  private boolean isFieldOfGetterMarkedAsSafe(@NotNull PsiMethod psiMethod) {
    PsiField fieldOfGetter = PropertyUtil.getFieldOfGetter(psiMethod);
    if (fieldOfGetter == null) {
      String methodName = psiMethod.getName();
      PsiClass methodContainingClass = psiMethod.getContainingClass();
      if (methodName.startsWith("get") && methodContainingClass != null) {
        String fieldName = methodName.substring(3);
        fieldOfGetter = PropertyUtilBase.findPropertyField(methodContainingClass, fieldName, false);
      }
    }

    if (fieldOfGetter != null && (isFieldMarkedAsSafe(fieldOfGetter))) {
      return true;
    }
    return AnnotationUtil.isAnnotated(psiMethod, myUntaintedAnnotations, 2);
  }

  /**
   * For example, with class com.x.User listed and the name pattern "title|name", the field
   * User.title is safe, because String.matches must match the whole name.
   */
  private boolean isFieldMarkedAsSafe(PsiField psiField) {
    PsiClass fieldOfGetterContainingClass = psiField.getContainingClass();
    if (fieldOfGetterContainingClass != null
        && myUntaintedFieldClasses.contains(fieldOfGetterContainingClass.getQualifiedName())
        && ContainerUtil.exists(myUntaintedFieldNames, it -> psiField.getName().matches(it))) {
      return true;
    }
    return AnnotationUtil.isAnnotated(psiField, myUntaintedAnnotations, 2);
  }

  /**
   * Parses a scriptlet expression of the form Class.member. For example, `<%= Foo.bar() %>` is
   * reduced to "Foo.bar()", then cut at the first "(" and split at the dot into "Foo" and "bar".
   * Any other number of dot-separated parts returns false, so a fully qualified class name does
   * not qualify here.
   */
  public boolean isJspExpressionMarkedAsSafe(JspExpression jspExpression) {
    String expressionText = jspExpression.getText();
    expressionText = expressionText.replace("<%=", EMPTY_STRING).replace("%>", EMPTY_STRING).trim();
    int indexOfParentheses = expressionText.indexOf("(");
    if (indexOfParentheses > -1) {
      expressionText = expressionText.substring(0, indexOfParentheses);
    }
    String[] parts = expressionText.split("\\.");

    if (parts.length != 2) return false;
    String className = parts[0].trim();
    String fieldOrMethodName = parts[1].trim();
    if (className.isEmpty() || fieldOrMethodName.isEmpty()) return false;

    String qualifiedName = findQualifiedName(jspExpression, className);
    if (qualifiedName == null) return false;

    PsiClass psiClass =
      JavaPsiFacade.getInstance(jspExpression.getProject()).findClass(qualifiedName, jspExpression.getResolveScope());
    if (psiClass == null) return false;

    // Exactly one method with the name decides the result. With none, or with overloads, the
    // lookup falls through to a field of that name.
    PsiMethod[] psiMethods = psiClass.findMethodsByName(fieldOrMethodName, false);
    if (psiMethods.length == 1) {
      return isMethodMarkedAsSafe(psiMethods[0]) ||
             isFieldOfGetterMarkedAsSafe(psiMethods[0]);
    }

    PsiField psiField = psiClass.findFieldByName(fieldOrMethodName, false);
    if (psiField != null && (isFieldIgnoredAsAConstant(psiField) || isFieldMarkedAsSafe(psiField))) {
      return true;
    }

    return false;
  }

  /**
   * Only applies when the static-final option is on, and then the field needs both modifiers.
   */
  private boolean isFieldIgnoredAsAConstant(@NotNull PsiField psiField) {
    return myStaticFinalFieldsAsUntainted &&
           psiField.hasModifierProperty(PsiModifier.STATIC) &&
           psiField.hasModifierProperty(PsiModifier.FINAL);
  }

  /**
   * Searches only the direct children of the root tag. A page directive whose import ends with the
   * capitalized name wins, and the whole import value is returned. For example, "foo" becomes
   * "Foo", which matches import="com.x.Foo". Otherwise the type attribute of a jsp:useBean whose
   * id equals the name as written is returned, or null when there is none.
   */
  private static @Nullable String findQualifiedName(@NotNull JspExpression jspExpression, @NotNull String className) {
    if (className.isEmpty()) return null;

    PsiFile jspFile = jspExpression.getContainingFile();
    JspXmlDocument jspDocument = PsiTreeUtil.getChildOfType(jspFile, JspXmlDocument.class);
    if (jspDocument == null) return null;
    else {
      JspXmlRootTag jspXmlRootTag = PsiTreeUtil.getChildOfType(jspDocument, JspXmlRootTag.class);
      if (jspXmlRootTag == null) return null;
      else {
        // Cannot fail on an empty string because the check at the top of the method already
        // returned null.
        String capitalizedClassName = className.substring(0, 1).toUpperCase(Locale.ROOT) + className.substring(1);

        List<JspDirective> jspDirectives = PsiTreeUtil.getChildrenOfTypeAsList(jspXmlRootTag, JspDirective.class);
        Optional<JspDirective> pageImport = jspDirectives.stream().filter(it -> {
          String directiveName = it.getName();
          String importValue = it.getAttributeValue("import");
          return "page".equals(directiveName) && importValue != null && importValue.endsWith(capitalizedClassName);
        }).findFirst();

        if (pageImport.isPresent()) {
          return pageImport.get().getAttributeValue("import");
        }
        else {
          List<XmlTag> xmlTagList = PsiTreeUtil.getChildrenOfTypeAsList(jspXmlRootTag, XmlTag.class);

          Optional<XmlTag> tag = xmlTagList.stream().filter(it -> {
            String tagName = it.getName();
            String idValue = it.getAttributeValue("id");
            return "jsp:useBean".equals(tagName) && idValue != null && idValue.equals(className);
          }).findFirst();

          return tag.map(xmlTag -> xmlTag.getAttributeValue("type")).orElse(null);
        }
      }
    }
  }

  /**
   * A select expression gives its field part and a method call gives its method. For any other
   * element, a single direct child select expression is used, and failing that a single direct
   * child method call. Only the first reference of the chosen part is resolved, so the result is
   * whatever that reference points to, or null.
   */
  private static @Nullable PsiElement getPsiMethodOrField(@Nullable PsiElement element) {
    PsiElement variable = null;
    if (element instanceof ELSelectExpression) {
      variable = ((ELSelectExpression)element).getField();
    }
    else if (element instanceof ELMethodCallExpression) {
      variable = ((ELMethodCallExpression)element).getMethod();
    }
    else {
      ELSelectExpression[] elSelectExpressionElements = PsiTreeUtil.getChildrenOfType(element, ELSelectExpression.class);
      if (elSelectExpressionElements != null
          && elSelectExpressionElements.length == 1) {
        variable = elSelectExpressionElements[0].getField();
      }
      else {
        ELMethodCallExpression[] elMethodCallExpressions = PsiTreeUtil.getChildrenOfType(element, ELMethodCallExpression.class);
        if (elMethodCallExpressions != null
            && elMethodCallExpressions.length == 1) {
          variable = elMethodCallExpressions[0].getMethod();
        }
      }
    }
    return variable != null
           && variable.getReferences().length > 0
           ? variable.getReferences()[0].resolve()
           : null;
  }

  /**
   * Requires a single function-call child. Every configured entry with the same function name is
   * collected, and the call passes if the namespace behind its prefix matches any of their
   * namespaces.
   */
  private boolean isEscapedByEscapingFunction(ELExpressionHolder expressionHolder) {
    PsiElement[] children = expressionHolder.getChildren();
    if (children.length == 1) {
      if (children[0] instanceof ELFunctionCallExpression) {
        ELFunctionCallExpression call = (ELFunctionCallExpression) children[0];
        String functionName = call.getFunctionName();
        // The prefix is resolved to a namespace URI through the nearest enclosing tag.
        String namespacePrefix = call.getNamespace().getName();
        String functionCallNamespace = getFunctionCallNamespace(expressionHolder, namespacePrefix);

        List<EscapingFunctionInfo> foundEscapingFunctions = ContainerUtil.filter(escapingFunctions, it -> it.getFunctionName().equals(functionName));

        if (!foundEscapingFunctions.isEmpty()) {
          Set<String> escapingNamespaces =
            foundEscapingFunctions.stream().map(it -> it.getNamespaceUri()).collect(Collectors.toSet());

          return containsFunctionNamespaceInEscapingSet(escapingNamespaces, functionCallNamespace);
        }
      }
    }
    return false;
  }

  /**
   * An empty configured namespace accepts a function of that name under any prefix. Otherwise the
   * URIs must be equal, or both must be known JSTL functions URIs.
   */
  private static boolean containsFunctionNamespaceInEscapingSet(final Set<String> escapingNamespaces, final String functionCallNamespace) {
    for (String escapingNamespace : escapingNamespaces) {
      if (escapingNamespace.isEmpty()
          || escapingNamespace.equals(functionCallNamespace)
          || (JSTL_FUNCTIONS_URIS_LIST.contains(escapingNamespace) && JSTL_FUNCTIONS_URIS_LIST.contains(functionCallNamespace))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns null when the holder has no enclosing tag.
   */
  private static String getFunctionCallNamespace(final ELExpressionHolder expressionHolder, final String namespacePrefix) {
    XmlTag parentTag = PsiTreeUtil.getParentOfType(expressionHolder, XmlTag.class);
    if (parentTag != null) {
      return XmlUtil.findNamespaceByPrefix(namespacePrefix, parentTag);
    }

    return null;
  }

  /**
   * Wrap-in-tag fixes are built from safeTags entries with the fix flag set, and only for
   * namespaces that suggestPrefix can give a prefix for in this JSP file. Then come the optional
   * extra fix, the three register-as-safe scopes for an attribute, and one annotate fix for each
   * configured annotation.
   */
  private void reportProblem(ELExpressionHolder expressionHolder,
                                    ProblemsHolder problemsHolder,
                                    @Nullable XmlAttribute attribute,
                                    @Nullable LocalQuickFix additional) {
    BaseJspFile jspFile = BaseJspUtil.getJspFile(expressionHolder);

    List<LocalQuickFix> fixes = new ArrayList<>(mapNotNull(safeTags, it -> {
      if (jspFile != null && ExtendedTagInsertHandler.suggestPrefix(jspFile, it.namespace) != null) {
        return it.fix ? new WrapInTagFix(it) : null;
      }
      return null;
    }));

    addIfNotNull(fixes, additional);

    if (attribute != null) {
      XmlTag tag = attribute.getParent();
      if (tag != null) {
        // The three fixes register, in order, this tag and attribute, the whole tag with an empty
        // attribute, and the whole namespace with an empty tag and attribute.
        fixes.add(new RegisterAsSafeFix(message("intention.name.register.as.safe.place", tag.getLocalName(), attribute.getLocalName())));

        fixes.add(new RegisterAsSafeFix(message("intention.name.register.tag.as.safe.place", tag.getLocalName())) {
          @Override
          protected SafeTagInfo createInfo(final XmlAttribute attribute) {
            return new SafeTagInfo(attribute.getParent().getNamespace(), attribute.getParent().getLocalName(), EMPTY_STRING);
          }
        });

        fixes.add(new RegisterAsSafeFix(message("intention.name.register.all.tags.from.as.safe", tag.getNamespace())) {
          @Override
          protected SafeTagInfo createInfo(final XmlAttribute attribute) {
            return new SafeTagInfo(attribute.getParent().getNamespace(), EMPTY_STRING, EMPTY_STRING);
          }
        });
      }
    }

    fixes.addAll(ContainerUtil.map(myUntaintedAnnotationsForQuickFix, AnnotateAsSafeFix::new));

    problemsHolder.registerProblem(expressionHolder,
                                   JavaeeJspBundle.message("inspection.message.unescaped.el.expression"),
                                   fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
  }

  /**
   * Replaces the holder's single expression with a call to escapeXml under the prefix chosen for
   * the JSTL functions namespace. For example, with prefix fn, "user.name" becomes
   * "fn:escapeXml(user.name)".
   */
  private static class EscapeByJSTL extends AbstractWrapFix {

    @Override
    public @NotNull String getName() {
      return message("intention.name.wrap.in.jstl.escape.xml.function");
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return getName();
    }

    @Override
    protected String getNamespace() {
      return "http://java.sun.com/jsp/jstl/functions";
    }

    @Override
    protected PsiElement getElementToReplace(PsiElement holder) {
      // Relies on the holder having a child. The visitor offers this fix only for holders inside
      // attributes.
      return holder.getChildren()[0];
    }

    @Override
    protected StringBuilder buildNewText(final String prefix, final String text) {
      StringBuilder sb = new StringBuilder();
      return sb.append(prefix).append(':').append("escapeXml").append('(').append(text).append(')');
    }

    @Override
    public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
      return IntentionPreviewInfo.EMPTY;
    }
  }

  /**
   * A non-static inner class because it needs getShortName to find this inspection's settings in
   * the profile. Subclasses change only the scope that createInfo records.
   */
  private class RegisterAsSafeFix implements LocalQuickFix {

    @IntentionName
    private final String myName;

    RegisterAsSafeFix(@IntentionName String name) {
      myName = name;
    }

    @Override
    public @NotNull String getName() {
      return myName;
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
    }

    @Override
    public boolean startInWriteAction() {
      // The change goes to the inspection profile, not to PSI, so no write action is started.
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The problem element is the EL holder. Only one inside an attribute leads to a settings
      // change.
      XmlAttribute attribute = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), XmlAttribute.class);
      if (attribute != null) {
        InspectionProjectProfileManager.getInstance(project).getCurrentProfile().modifyToolSettings(
          Key.create(getShortName()),
          descriptor.getPsiElement(),
          it -> {
            JspUnescapedElInspection inspection = (JspUnescapedElInspection)it;
            SafeTagInfo safeTagInfo = createInfo(attribute);

            // The set makes isSafeTag accept the tag at once. The three lists receive the same row
            // so the options table and saved settings show it.
            inspection.safeTags.add(safeTagInfo);
            inspection.mySafeTagNamespaces.add(safeTagInfo.namespace);
            inspection.mySafeTagNames.add(safeTagInfo.tagName);
            inspection.mySafeTagAttributes.add(safeTagInfo.attributeName);
          });
      }
    }

    /**
     * By default the exact namespace, tag and attribute are recorded. The anonymous subclasses in
     * reportProblem record an empty attribute, or an empty tag and attribute.
     */
    protected SafeTagInfo createInfo(final XmlAttribute attribute) {

      XmlTag tag = attribute.getParent();
      return new SafeTagInfo(tag.getNamespace(), tag.getLocalName(), attribute.getLocalName());
    }
  }

  /**
   * Annotates the Java member that an EL expression reads. Only a method target is handled, and
   * its backing field is annotated instead when PropertyUtil finds one.
   */
  private static class AnnotateAsSafeFix implements LocalQuickFix {
    private final String mySafeAnnotation;

    AnnotateAsSafeFix(String safeAnnotation) {mySafeAnnotation = safeAnnotation;}

    @Override
    public @NotNull String getName() {
      return JavaeeJspBundle.message("untainted.annotations.quick.fix", mySafeAnnotation);
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
    }

    @Override
    public boolean startInWriteAction() {
      // The member is resolved outside a write action, and only the PSI edit in applyFix runs
      // inside one.
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The holder's first child is the expression whose field or method is resolved.
      PsiElement child = descriptor.getPsiElement().getChildren()[0];
      PsiElement psiElement = getPsiMethodOrField(child);
      if (psiElement instanceof PsiMethod) {
        PsiMethod psiMethod = (PsiMethod)psiElement;
        PsiField fieldOfGetter = PropertyUtil.getFieldOfGetter(psiMethod);
        PsiModifierListOwner target = fieldOfGetter != null ? fieldOfGetter : psiMethod;
        ApplicationManager.getApplication().runWriteAction(() -> annotateFieldOrMethod(project, target, mySafeAnnotation));
      }
    }

    private static void annotateFieldOrMethod(Project project, PsiModifierListOwner fieldOrMethod, String annotationFQN) {
      PsiModifierList modifierList = fieldOrMethod.getModifierList();
      // Stops without changes when there is no modifier list or the file cannot be made writable.
      if (modifierList == null) return;
      if (!FileModificationService.getInstance().prepareFileForWrite(fieldOrMethod.getContainingFile())) return;

      PsiElementFactory factory = JavaPsiFacade.getInstance(project).getElementFactory();
      PsiAnnotation annotation = factory.createAnnotationFromText("@" + annotationFQN, fieldOrMethod);

      // The annotation goes before the first existing modifier, or becomes the only element when
      // the list is empty. The fully qualified name is then shortened to an import and a simple
      // name.
      PsiElement firstChild = modifierList.getFirstChild();
      if (firstChild != null) {
        modifierList.addBefore(annotation, firstChild);
      }
      else {
        modifierList.add(annotation);
      }

      JavaCodeStyleManager.getInstance(project).shortenClassReferences(modifierList);
    }
  }
}
