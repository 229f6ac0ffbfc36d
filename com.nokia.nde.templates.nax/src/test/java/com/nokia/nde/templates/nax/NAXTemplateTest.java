/*
 * Integration tests that drive the template page through the workbench. Each test starts from a
 * fresh Java project "app" that has a one-line application descriptor and is selected in Project
 * Explorer, and builds the page from the extension registry. The finish helper plays the wizard's
 * Finish by calling getDictionary, then checks that exactly one classpath entry was appended. SDK
 * cases register a fake SDK in the shared provider registry, and its folder layout decides whether
 * the SDK's own NAX library is used or the jar bundled in resources is copied into the project.
 * The registry and the project are reset after each test so that no state carries over.
 */
package com.nokia.nde.templates.nax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.nde.templates.nax.core.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.internal.core.sdk.SDKProviderRegistry;
import org.eclipse.mtj.internal.core.sdk.device.AbstractMIDPDevice;
import org.eclipse.mtj.ui.templates.AbstractTemplateWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the template as the host does: the page registered in plugin.xml, the project selected in Project Explorer. */
public class NAXTemplateTest {
	/**
	 * Name of the jar bundled under /resources; the fallback copies it to the project root under
	 * this same name.
	 */
	private static final String JAR = "inneractiveJ2MEAdSDK-v1.0.9.jar";
	/**
	 * A plugins.xml entry that names the NAX plugin and its library; addSdk writes nax.jar beside
	 * it.
	 */
	private static final String NAX = "<plugin><name>NAX</name><lib>nax.jar</lib></plugin>";

	/**
	 * JUnit makes a new temporary folder for each test, used as the fake SDK's root.
	 */
	@TempDir
	Path sdk;

	private IProject project;

	@BeforeEach
	void createAndSelectProject() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("app");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("app");
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.create(description, null);
		project.open(null);
		// The descriptor starts as one line with no trailing newline, so the expected text in the
		// last test is this line followed by the appended ones.
		project.getFile("Application Descriptor").create(new ByteArrayInputStream("MIDlet-Name: App".getBytes()), true, null);
		ISetSelectionTarget explorer = (ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		// Selecting the project and then pumping the event queue until it is empty lets the
		// selection reach the selection service before the page asks for the current project.
		explorer.selectReveal(new StructuredSelection(project));
		while (Display.getCurrent().readAndDispatch());
	}

	@AfterEach
	void deleteProject() throws Exception {
		// The registry is a static singleton, so providers added by one test would otherwise still
		// be seen by the next.
		SDKProviderRegistry.getInstance().getSDKProviders().clear();
		project.delete(true, null);
	}

	private static AbstractTemplateWizardPage createPage() throws Exception {
		// Builds the class named by the page attribute of the first contribution to the template
		// extension point, as the host does.
		return (AbstractTemplateWizardPage) Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.mtj.templates")[0].createExecutableExtension("page");
	}

	/** Finishes the wizard and returns the path of the one classpath entry that it appended. */
	private IPath finish() throws Exception {
		IJavaProject javaProject = JavaCore.create(project);
		// Counting entries first lets the check work whatever the project's default classpath
		// holds; the new entry must then sit at index before, that is, at the end.
		int before = javaProject.getRawClasspath().length;
		// getDictionary is where the page does its work: it returns no substitutions and only
		// changes the project.
		assertTrue(createPage().getDictionary().isEmpty());
		IClasspathEntry[] entries = javaProject.getRawClasspath();
		assertEquals(before + 1, entries.length);
		return entries[before].getPath();
	}

	/** Lays out an SDK folder and registers it, as an SDK provider of the host would. */
	private void addSdk(String name, String plugins) throws Exception {
		// Layout: bin/emulator as the device executable, plugins/plugins.xml listing the given
		// plugin elements, and an empty plugins/nax.jar; the tests expect the library under the
		// folder above bin.
		Files.createDirectories(sdk.resolve("bin"));
		Files.createDirectories(sdk.resolve("plugins"));
		Files.writeString(sdk.resolve("bin/emulator"), "");
		Files.writeString(sdk.resolve("plugins/plugins.xml"), "<plugins>" + plugins + "</plugins>");
		Files.writeString(sdk.resolve("plugins/nax.jar"), "");
		AbstractMIDPDevice device = new AbstractMIDPDevice() {
			@Override
			public File getExecutable() {
				return sdk.resolve("bin/emulator").toFile();
			}
		};
		ISDK isdk = new ISDK() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public List<IDevice> getDeviceList() {
				return List.of(device);
			}
		};
		// ISDKProvider has a single method, so a lambda serves as a provider that returns this one
		// SDK.
		SDKProviderRegistry.getInstance().getSDKProviders().add(() -> List.of(isdk));
	}

	private void assertBundledJar(IPath entry) throws Exception {
		IFile copy = project.getFile(JAR);
		// The entry holds the copy's absolute file-system location, not its workspace path.
		assertEquals(copy.getLocation(), entry);
		try (InputStream bundled = NAXTemplateActivator.getDefault().getBundle().getEntry("/resources/" + JAR).openStream()) {
			assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(entry.toPath()));
		}
		// Deleting the copy lets a later finish in the same test copy the jar again.
		copy.delete(true, null);
	}

	@Test
	void pageShowsTitleAndDescriptionFromTheBundle() throws Exception {
		Shell shell = new Shell();
		AbstractTemplateWizardPage page = createPage();
		page.createControl(shell);
		// The page puts its controls in one composite on the shell; that composite's second and
		// third children are the title and description labels.
		Control[] labels = ((Composite) shell.getChildren()[0]).getChildren();
		assertEquals(Messages.NAXTemplateWizardPage_title, ((Label) labels[1]).getText());
		assertEquals(Messages.NAXTemplateWizardPage_description, ((Label) labels[2]).getText());
		// Eclipse NLS fills a field whose key is absent from the properties file with text
		// starting "NLS missing message", so this checks that every message has a key.
		for (java.lang.reflect.Field field : Messages.class.getFields()) {
			assertFalse(((String) field.get(null)).startsWith("NLS missing message"), field.getName());
		}
		assertTrue(page.isPageComplete());
		shell.dispose();
	}

	@Test
	void finishAddsTheSdkNaxLibrary() throws Exception {
		addSdk("nokia asha sdk 1.0", "<plugin><name>other</name><lib>other.jar</lib></plugin>" + NAX);
		// The lower-case SDK name still selects the SDK's own library, here <sdk>/plugins/nax.jar.
		assertEquals(IPath.fromOSString(sdk + "/plugins/nax.jar"), finish());
	}

	@Test
	void finishWithoutSdkCopiesTheBundledLibrary() throws Exception {
		assertBundledJar(finish());
	}

	@Test
	void finishFallsBackWhenTheSdkHasNoNaxLibrary() throws Exception {
		// Three cases that must fall back: the NAX plugin under a differently named SDK, the right
		// SDK name without a plugin named NAX, and a plugin named nax in lower case with no lib
		// element.
		String[][] sdks = { { "Other SDK", NAX }, { "Nokia Asha SDK 1.0", "<plugin><name>other</name><lib>o.jar</lib></plugin>" },
				{ "Nokia Asha SDK 1.0", "<plugin><name>nax</name></plugin>" } };
		for (String[] each : sdks) {
			SDKProviderRegistry.getInstance().getSDKProviders().clear();
			// Resetting the classpath keeps the previous iteration's jar entry from making the
			// next append a duplicate, which JDT refuses.
			JavaCore.create(project).setRawClasspath(new IClasspathEntry[0], null);
			addSdk(each[0], each[1]);
			assertBundledJar(finish());
		}
	}

	@Test
	void finishAppendsTheDescriptorLinesUnlessTheClasspathStepThrows() throws Exception {
		finish();
		IFile descriptor = project.getFile("Application Descriptor");
		// Finish must leave the descriptor in sync with the file on disk.
		assertTrue(descriptor.isSynchronized(IResource.DEPTH_ZERO));
		// A second Finish adds the same library again, which JDT refuses: no more lines then
		createPage().getDictionary();
		try (InputStream in = descriptor.getContents()) {
			// Expected text: the original line followed by the two appended lines, each preceded
			// by a newline, appearing only once.
			assertEquals("MIDlet-Name: App\nIA-X-appID: MyCompany_MyApp\nMIDlet-Permissions-Opt: javax.microedition.io.Connector.http,"
					+ "javax.microedition.io.Connector.https,javax.microedition.io.Connector.socket", new String(in.readAllBytes()));
		}
	}
}
