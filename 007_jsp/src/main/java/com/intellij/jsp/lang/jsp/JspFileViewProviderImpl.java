/*
 * Binds a JSP page's virtual file to a PSI manager, and the Java view of the page takes both from
 * here. The nested PrefixesWithLanguage is the result type of JavaInJspProvider.getLocalPrefixes.
 */
package com.intellij.jsp.lang.jsp;

import com.intellij.lang.Language;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JspFileViewProviderImpl implements JspxFileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public JspFileViewProviderImpl(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  // The tag prefixes a page declares and the template language it asks for.
  public static class PrefixesWithLanguage {
    private final List<String> myKnownPrefixes = new ArrayList<>();
    /**
     * Null until setTemplateLanguage is called.
     */
    private Language myTemplateLanguage;

    public void addKnownPrefixes(Collection<String> prefixes) {
      // Prefixes accumulate in insertion order and duplicates are kept; getKnownPrefixes returns
      // this live list.
      myKnownPrefixes.addAll(prefixes);
    }

    public List<String> getKnownPrefixes() {
      return myKnownPrefixes;
    }

    public void setTemplateLanguage(Language language) {
      myTemplateLanguage = language;
    }

    public Language getTemplateLanguage() {
      return myTemplateLanguage;
    }
  }
}
