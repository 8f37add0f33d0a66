/*
 * Tests that a web facet keeps its web roots, source roots and web.xml descriptor, and that they
 * survive a write and read of its state. The test builds a module with a web facet in a temporary
 * directory, registers roots and a descriptor, and checks what the facet reports. It then writes
 * both the configuration and the facet state into one JDOM element. It reads that element back
 * into a new configuration and a facet made by WebFacetType, calling readExternal before
 * initFacet.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.web.facet.WebFacetConfiguration;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.intellij.javaee.web.WebTestProjects.*;
import static org.junit.jupiter.api.Assertions.*;

class WebFacetImplTest {
  @Test
  void keepsRootsAndDescriptorsAndWritesAndReadsItsState(@TempDir Path dir) throws Exception {
    // file() also creates web/WEB-INF, so dir/web exists as a real directory for the "/" web root
    // added below.
    Path webXml = file(dir, "web/WEB-INF/web.xml");
    Path src = Files.createDirectories(dir.resolve("src"));
    Path gen = Files.createDirectories(dir.resolve("gen"));
    Path views = Files.createDirectories(dir.resolve("views"));
    WebFacetImpl facet = webFacet(dir, "shop");
    // These module source roots match the web source roots set later, which is the case the
    // writeExternal check relies on.
    ModuleRootManager.getInstance(facet.getModule()).addSourceRootUrl(url(src), false);
    ModuleRootManager.getInstance(facet.getModule()).addSourceRootUrl(url(gen), false);

    // The descriptor is registered under the web.xml metadata key, which getWebXmlDescriptor
    // resolves below.
    facet.getWebConfiguration().getDescriptorsConfiguration().addConfigFile(DeploymentDescriptorsConstants.WEB_XML_META_DATA, url(webXml));
    facet.addWebRoot(url(dir.resolve("web")), "/");
    // The returned root is kept so its toString can be compared with the loaded facet's root.
    WebRoot viewsRoot = facet.addWebRoot(url(views), "/WEB-INF/views");
    // dir/old is never created; this root is added only to be removed on the next line.
    facet.addWebRoot(url(dir.resolve("old")), "/old");
    // Roots keep insertion order ("/", "/WEB-INF/views", "/old"), so index 2 is the "/old" root,
    // as the next assertion confirms.
    facet.removeWebRoot(facet.getWebRoots().get(2));
    facet.setWebSourceRoots(new String[]{url(src), url(gen)});

    assertEquals(url(webXml), facet.getWebXmlDescriptor().getVirtualFile().getUrl());
    assertEquals(List.of("/", "/WEB-INF/views"), facet.getWebRoots().stream().map(WebRoot::getRelativePath).toList());
    // Facet roots are the descriptor file, both source roots and the two remaining web roots, with
    // no trace of the removed "/old" root; a set is used because order is not checked.
    assertEquals(Set.of(url(webXml), url(src), url(gen), url(dir.resolve("web")), url(views)),
                 facet.getFacetRoots().stream().map(VirtualFile::getUrl).collect(Collectors.toSet()));

    Element state = new Element("configuration");
    // The configuration and the facet write into the same element, so one element holds both
    // states and is read by both below.
    facet.getWebConfiguration().writeExternal(state);
    facet.writeExternal(state);
    assertNull(state.getChild("sourceRoots"), "source roots equal to the module's are not written");

    WebFacetType type = WebFacetType.getInstance();
    WebFacetConfiguration configuration = type.createDefaultConfiguration();
    configuration.readExternal(state);
    WebFacetImpl loaded = (WebFacetImpl)type.createFacet(facet.getModule(), "Web", configuration, null);
    loaded.readExternal(state);
    loaded.initFacet();

    // WebRoot's text form is "<url> -> <relative path>", so the loaded roots match the originals
    // in both URL and path, in the same order.
    assertEquals(List.of(url(dir.resolve("web")) + " -> /", viewsRoot.toString()), loaded.getWebRoots().stream().map(WebRoot::toString).toList());
    // The loaded source roots keep the order in which they were set: src, then gen.
    assertEquals(List.of(url(src), url(gen)), loaded.getWebSourceRootUrls());
    assertEquals(url(webXml), loaded.getWebXmlDescriptor().getUrl());
  }
}
