// Stand-in for the IDE's file-changing action; marks fields that are safe to keep in an intention preview.
package com.intellij.codeInsight.intention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FileModifier {
  @Retention(RetentionPolicy.RUNTIME)
  @interface SafeFieldForPreview {
  }
}
