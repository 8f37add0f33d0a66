/*
 * Maintains a module's web facet state and reads its web application model. Web roots are written
 * to the facet configuration first, then the WebRoot list is rebuilt from that configuration. Each
 * WebRoot is registered for disposal with the facet, and a facet-changed event is fired after each
 * change. The web.xml descriptor and any web-fragment.xml files under META-INF are merged into one
 * WebApp, which also supplies the version. The taglib URI map is built lazily from web.xml and
 * dropped by onFacetChanged. readExternal records whether source roots were stored, and initFacet
 * then copies the module's source roots when they were not.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.facet.JavaeeFacetCommon;
import com.intellij.javaee.facet.JavaeeFacetCommonPart;
import com.intellij.javaee.facet.JavaeeFacetCommonPartImpl;
import com.intellij.javaee.web.WebModel;
import com.intellij.javaee.web.WebModelImpl;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.indexing.BuildableRootsChangeRescanningInfo;
import com.intellij.util.xml.DomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public class WebFacetImpl extends WebFacet implements JavaeeFacetCommon, JDOMExternalizable {
  private static final Logger LOG = Logger.getInstance(WebFacetImpl.class);

  /**
   * Created on first use in getTaglibUriToResourceMap. refreshModel sets it back to null, so the
   * next call builds a fresh cached value.
   */
  private CachedValue<Map<String, String>> myTaglibUriToResource;
  private final JavaeeFacetCommonPartImpl myCommonPart;

  private final List<WebRoot> myWebRoots = new ArrayList<>();
  /**
   * Set by readExternal when the stored state has no sourceRoots element, and read by initFacet.
   */
  protected boolean myWebSourceRootsNotSpecified;
  private final WebModel myWebModel;

  public WebFacetImpl(@NotNull WebFacetType facetType,
                      @NotNull Module module,
                      String name,
                      @NotNull WebFacetConfiguration configuration,
                      Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
    myCommonPart = new JavaeeFacetCommonPartImpl(this, facetType.getDescriptorsMetaDataProvider(), configuration.getDescriptorsConfiguration());
    myWebModel = new WebModelImpl(this);
    // Registering the common part as a child of the facet disposes it together with the facet.
    Disposer.register(this, myCommonPart);
    // Builds the WebRoot objects from the configuration, so the list matches the stored roots from
    // the start.
    updateWebRootsFromConfig();
  }

  protected void updateWebRootsFromConfig() {
    clearMyWebRoots();
    for (WebRootData rootData : getWebConfiguration().getWebRoots()) {
      addWebRoot(rootData);
    }
  }

  @Override
  public ConfigFileContainer getDescriptorsContainer() {
    return myCommonPart.getDescriptorsContainer();
  }

  public ModificationTracker getModificationTracker() {
    return myCommonPart.getModificationTracker();
  }

  public JavaeeFacetCommonPart getCommonPart() {
    return myCommonPart;
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // A null element also counts as "not specified", so initFacet will then take the module's
    // source roots.
    myWebSourceRootsNotSpecified = (element == null || element.getChild("sourceRoots") == null);
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    final List<String> roots = Arrays.asList(ModuleRootManager.getInstance(getModule()).getSourceRootUrls());
    final List<String> configuredRoots = getWebConfiguration().getSourceRoots();
    // The sourceRoots element is dropped when there are no configured roots or they hold the same
    // elements as the module's source roots. On the next load readExternal sets the flag, and
    // initFacet copies the module roots again.
    if (configuredRoots.isEmpty() || Comparing.haveEqualElements(configuredRoots, roots)) {
      element.removeChild("sourceRoots");
    }
  }

  public void setWebRoots(@NotNull List<WebRootData> webRoots) {
    myWebRoots.clear();
    getWebConfiguration().setWebRoots(webRoots);
    myWebRoots.clear();
    // Rebuilds the list from what the configuration now holds rather than from the argument.
    for (WebRootData webRootData : getWebConfiguration().getWebRoots()) {
      addWebRoot(webRootData);
    }
    fireWebRootsListeners();
  }

  public void removeAllWebRoots() {
    clearMyWebRoots();
    // Clears the configuration as well as the live objects, so a later updateWebRootsFromConfig
    // does not bring the roots back.
    getWebConfiguration().setWebRoots(Collections.<WebRootData>emptyList());
    fireWebRootsListeners();
  }

  private void clearMyWebRoots() {
    // Each WebRoot was registered under the facet in addWebRoot, so it is disposed here before the
    // list is emptied.
    for (WebRoot myWebRoot : myWebRoots) {
      Disposer.dispose(myWebRoot);
    }
    myWebRoots.clear();
  }

  public WebRoot addWebRoot(@NotNull String directoryUrl, @NotNull String relativePath) {
    final WebRoot result = addWebRootNoFire(directoryUrl, relativePath);
    fireWebRootsListeners();
    // After the event, a roots change with an empty action runs under a write action and asks for
    // a rescan of this module only.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        ProjectRootManagerEx.getInstanceEx(getModule().getProject()).makeRootsChange(
          EmptyRunnable.getInstance(),
          BuildableRootsChangeRescanningInfo.newInstance().addModule(getModule()).buildInfo());
      }
    });
    return result;
  }

  public WebRoot addWebRoot(@NotNull VirtualFile directory,
                            @NotNull String relativePath) {
    return addWebRoot(directory.getUrl(), relativePath);
  }

  public void removeWebRoot(final WebRoot webRoot) {
    // Only acts when the root is in the list; otherwise the configuration, disposal and event are
    // all skipped. The configuration entry is matched by a new WebRootData built from the root's
    // URL and relative path.
    if (myWebRoots.remove(webRoot)) {
      getWebConfiguration().removeWebRoot(new WebRootData(webRoot.getDirectoryUrl(), webRoot.getRelativePath() ));
      Disposer.dispose(webRoot);
      fireWebRootsListeners();
    }
  }

  /**
   * Updates the configuration and the live list but fires no event and starts no roots change;
   * callers that batch several adds must fire it themselves.
   */
  public WebRoot addWebRootNoFire(@NotNull String directoryUrl, @NotNull String relativePath) {
    final WebRootData data = new WebRootData(directoryUrl, relativePath );
    getWebConfiguration().addWebRoot(data );
    return addWebRoot(data);
  }

  public List<WebRoot> getWebRoots() {
    // A read-only view of the live list, so later additions and removals show through it.
    return Collections.unmodifiableList(myWebRoots);
  }

  private WebRoot addWebRoot(final WebRootData webRootData) {
    final WebRoot webRoot = new WebRoot(webRootData.getUrl(), webRootData.getRelativePath());
    // Becomes a disposable child of the facet, so it is disposed with the facet unless it is
    // removed earlier.
    Disposer.register(this, webRoot);
    myWebRoots.add(webRoot);
    return webRoot;
  }

  public WebFacetConfiguration getWebConfiguration() {
    return (WebFacetConfiguration)getConfiguration();
  }

  protected void fireWebRootsListeners() {
    JavaeeUtil.fireFacetChanged(this);
  }

  @Override
  public List<VirtualFile> getSourceRoots() {
    final ArrayList<VirtualFile> result = new ArrayList<>();
    final VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
    // URLs that no longer resolve to a file are skipped, so the result can be shorter than the
    // configured list.
    for (String sourceRootUrl : getWebConfiguration().getSourceRoots()) {
      final VirtualFile file = virtualFileManager.findFileByUrl(sourceRootUrl);
      if (file != null) {
        result.add(file);
      }
    }

    return result;
  }


  private void addFragments(List<XmlFile> result) {
    Project project = getModule().getProject();
    // The list is cached on the project and recomputed after any PSI change or any library change.
    // The META-INF package is looked up project-wide, not in this module's scope.
    List<XmlFile> fragments = CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      PsiPackage metaInf = JavaPsiFacade.getInstance(project).findPackage("META-INF");
      final List<XmlFile> list =
        metaInf == null ? Collections.emptyList() : collectWebFragments(metaInf);
      return CachedValueProvider.Result.create(list, PsiModificationTracker.MODIFICATION_COUNT, JavaLibraryModificationTracker.getInstance(project));
    });
    result.addAll(fragments);
  }

  private static List<XmlFile> collectWebFragments(PsiPackage metaInf) {
    List<XmlFile> result = new SmartList<>();
    // Checks for cancellation before the scan and for each directory, so a cancelled operation
    // stops early.
    ProgressManager.checkCanceled();
    for (PsiDirectory dir : metaInf.getDirectories()) {
      ProgressManager.checkCanceled();
      // Only a file with this exact name directly in each META-INF directory is taken, and a file
      // that is not XML is ignored.
      PsiFile file = dir.findFile("web-fragment.xml");
      if (file instanceof XmlFile) {
        result.add((XmlFile)file);
      }
    }
    return result;
  }

  public @Unmodifiable List<PsiDirectory> getResources() {
    PsiPackage metaInf = JavaPsiFacade.getInstance(getModule().getProject()).findPackage("META-INF");
    if (metaInf == null) return Collections.emptyList();

    // Unlike the fragment search, this is limited to the module with its dependencies and
    // libraries.
    PsiDirectory[] directories = metaInf.getDirectories(GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(getModule()));
    // Takes the resources subdirectory of each META-INF directory; directories without one are
    // dropped.
    return ContainerUtil.mapNotNull(directories, dir -> dir.findSubdirectory("resources"));
  }

  @Override
  public @Nullable WebApp getRoot() {
    final List<WebApp> models = getWebApps();
    // Combines web.xml and the fragments into one merged view; the result is null when none of
    // them yields a WebApp.
    return models.isEmpty() ? null : DomManager.getDomManager(getModule().getProject()).createModelMerger().mergeModels(WebApp.class, models);
  }

  @NotNull
  public WebAppVersion getWebAppVersion() {
    final WebApp webApp = getRoot();
    if (webApp == null) {
        // Without any descriptor the version defaults to 3.0, while a descriptor with no version
        // value defaults to 2.4.
        return WebAppVersion.WebAppVersion_3_0;
    }
    final WebAppVersion version = webApp.getVersion().getValue();
    return (version == null)? WebAppVersion.WebAppVersion_2_4 : version;
  }

  @Override
  public List<WebApp> getWebApps() {
    final ArrayList<XmlFile> xmlFiles = new ArrayList<>();
    ConfigFile webDescriptor = getWebXmlDescriptor();
    if (webDescriptor != null) {
      // A configured descriptor may have no XmlFile; in that case only fragments are used.
      ContainerUtil.addIfNotNull(xmlFiles, webDescriptor.getXmlFile());
    }
    addFragments(xmlFiles);
    // Files whose root element does not map to a WebApp are dropped by mapNotNull.
    return xmlFiles.isEmpty()? Collections.emptyList() : ContainerUtil.mapNotNull(xmlFiles, psiFile -> (WebApp)JamCommonUtil.getRootElement(psiFile, WebApp.class));
  }

  @NotNull
  @Override
  public WebModel getWebModel() {
    return myWebModel;
  }

  public void onFacetChanged() {
    refreshModel();
  }

  public Map<String, String> getTaglibUriToResourceMap() {
    if (myTaglibUriToResource == null) {
      final PsiManager psiManager = PsiManager.getInstance(getModule().getProject());
      myTaglibUriToResource =
          CachedValuesManager.getManager(psiManager.getProject()).createCachedValue(() -> {
            XmlTag webXmlRootTag = getWebXmlRootTag();
            if (webXmlRootTag == null) {
              // Without web.xml an empty map is cached until the next PSI change, so it gets
              // rebuilt once a descriptor appears.
              return new CachedValueProvider.Result<>(new HashMap<>(), PsiModificationTracker.MODIFICATION_COUNT);
            }

            final XmlTag jspConfigTag = webXmlRootTag.findFirstSubTag("jsp-config");
            final XmlTag[] taglibTags;
            // Taglib tags inside jsp-config are used when that tag exists; top-level taglib tags
            // are read only when it is absent.
            if (jspConfigTag != null) {
              taglibTags = jspConfigTag.findSubTags("taglib");
            }
            else {
              taglibTags = webXmlRootTag.findSubTags("taglib");
            }

            final HashMap<String, String> resultMap = new HashMap<>();
            for (XmlTag tag : taglibTags) {
              final XmlTag uriTag = tag.findFirstSubTag("taglib-uri");
              if (uriTag != null) {
                final XmlTag locationTag = tag.findFirstSubTag("taglib-location");
                if (locationTag != null) {
                  // With uri "a/t" and location "/WEB-INF/t.tld" the entry is a/t →
                  // /WEB-INF/t.tld. Without a location the URI maps to itself. For a repeated URI
                  // the later tag wins.
                  resultMap.put(uriTag.getValue().getTrimmedText(), locationTag.getValue().getTrimmedText());
                }
                else {
                  resultMap.put(uriTag.getValue().getTrimmedText(), uriTag.getValue().getTrimmedText());
                }
              }
            }
            // The map depends on the web.xml root tag and is recomputed when it changes.
            return new CachedValueProvider.Result<>(resultMap, webXmlRootTag);
          }, false);
    }
    return myTaglibUriToResource.getValue();
  }

  @Nullable
  private XmlTag getWebXmlRootTag() {
    ConfigFile descriptor = getWebXmlDescriptor();
    if (descriptor != null) {
      XmlFile xmlFile = descriptor.getXmlFile();
      if (xmlFile != null) {
        XmlDocument document = xmlFile.getDocument();
        if (document != null) {
          return document.getRootTag();
        }
      }
    }
    return null;
  }

  public void initFacet() {
    if (myWebSourceRootsNotSpecified) {
      // Passing false excludes test source roots from the copy.
      final String[] sourceRoots = ModuleRootManager.getInstance(getModule()).getSourceRootUrls(false);
      getWebConfiguration().setSourceRoots(Arrays.asList(sourceRoots));
    }
  }

  public void addWebSourceRoot(@NotNull String url) {
    final String[] sourceRoots = ModuleRootManager.getInstance(getModule()).getSourceRootUrls();
    // Preconditions: the URL must be one of the module's source roots and must not be registered
    // yet, and a failed check is reported through the logger.
    LOG.assertTrue(Arrays.asList(sourceRoots).contains(url), "\'" + url + "\' is not a source root");
    final List<String> urls = getWebConfiguration().getSourceRoots();
    LOG.assertTrue(!urls.contains(url), "\'" + url + "\' is already registered");
    // Adds to the list returned by the configuration and then fires the change event.
    urls.add(url);
    JavaeeUtil.fireFacetChanged(this);
  }

  public List<String> getWebSourceRootUrls() {
    return Collections.unmodifiableList(getWebConfiguration().getSourceRoots());
  }

  public void setWebSourceRoots(String @NotNull [] urls) {
    // Replaces the configured URLs with the given array, in its order.
    getWebConfiguration().setSourceRoots(Arrays.asList(urls));
    JavaeeUtil.fireFacetChanged(this);
  }


  public ConfigFile getWebXmlDescriptor() {
    return getDescriptorsContainer().getConfigFile(DeploymentDescriptorsConstants.WEB_XML_META_DATA);
  }


  private void refreshModel() {
    // Dropping the reference makes the next getTaglibUriToResourceMap call create a new cached
    // value.
    myTaglibUriToResource = null;
  }

  @NotNull
  public Collection<VirtualFile> getFacetRoots() {
    // The collection returned by the common part is extended in place with the source roots and
    // with each web root whose file exists.
    final Collection<VirtualFile> files = myCommonPart.getDescriptors();
    files.addAll(getSourceRoots());
    for (WebRoot root : getWebRoots()) {
      final VirtualFile vFile = root.getFile();
      if (vFile != null) {
        files.add(vFile);
      }
    }
    return files;
  }
}
