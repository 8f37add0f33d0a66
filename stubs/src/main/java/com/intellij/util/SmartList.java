// Stand-in for the IDE's memory-saving list: a plain array list.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
