/*
 * makeReferenceSet from LazyMultipleReferencesWapperKt is checked on a quoted path value. A
 * counting provider shows that the wrappers report their ranges without building references, that
 * resolving uses the references the provider returns, and that the provider runs once for the
 * whole set.
 */
package com.intellij.javaee.web;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class LazyMultipleReferencesTest {
  private static PsiElement element(String text) {
    return new PsiElement() {
      @Override
      public String getText() {
        return text;
      }
    };
  }

  /**
   * A fixed reference: its range and target are given, so resolve returns the target with no
   * lookup.
   */
  private static PsiReference reference(PsiElement element, int start, int end, PsiElement target) {
    return new PsiReference() {
      @Override
      public PsiElement getElement() {
        return element;
      }

      @Override
      public TextRange getRangeInElement() {
        return new TextRange(start, end);
      }

      @Override
      public PsiElement resolve() {
        return target;
      }
    };
  }

  @Test
  void splitsThePathAndResolvesLazilyToTheProvidedReferences() {
    // Offsets include the leading quote, so "shop" spans 1..5, "css" 6..9 and "site.min.css"
    // 10..22.
    PsiElement value = element("\"shop/css/site.min.css\"");
    PsiElement shopDir = element("shop"), cssDir = element("css"), cssFile = element("site.min.css");
    AtomicInteger computed = new AtomicInteger();

    List<LazyMultipleReferencesWrapper> set = LazyMultipleReferencesWapperKt.makeReferenceSet(value, () -> {
      computed.incrementAndGet();
      return List.of(reference(value, 1, 5, shopDir), reference(value, 6, 9, cssDir), reference(value, 10, 22, cssFile));
    });

    assertEquals(0, computed.get(), "no reference is made before one is asked for");
    // Eight ranges in this order. Some include the slash before a name (5..9), and some run from
    // the start of the path (1..14, 1..18).
    assertEquals(List.of(new TextRange(1, 5), new TextRange(5, 9), new TextRange(9, 14), new TextRange(1, 14),
                         new TextRange(15, 18), new TextRange(1, 18), new TextRange(15, 22), new TextRange(19, 22)),
                 set.stream().map(LazyMultipleReferencesWrapper::getRangeInElement).toList());
    assertSame(shopDir, set.get(0).resolve());
    assertSame(cssDir, set.get(1).resolve());
    assertSame(cssFile, set.get(2).resolve(), "a reference outside every segment is offered by each of them");
    // The first wrapper's multiResolve gives shopDir and cssFile, in that order.
    assertEquals(List.of(shopDir, cssFile), set.get(0).multiResolve());
    // Resolving through three different wrappers ran the provider only once, so the references are
    // computed once for the whole set.
    assertEquals(1, computed.get());
  }
}
