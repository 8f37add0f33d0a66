// Stand-in for the IDE's validator of a string option.
package com.intellij.codeInspection.options;

import java.util.function.Function;

public interface StringValidator {
  String validatorId();

  String getErrorMessage(String string);

  static StringValidator of(String id, Function<String, String> validator) {
    return new StringValidator() {
      @Override
      public String validatorId() {
        return id;
      }

      @Override
      public String getErrorMessage(String string) {
        return validator.apply(string);
      }
    };
  }
}
