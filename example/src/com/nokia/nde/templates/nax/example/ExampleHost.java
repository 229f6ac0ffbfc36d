/* Example: plays the host, doing what the MTJ MIDlet wizard would do around the NAX template page, and no more. */
package com.nokia.nde.templates.nax.example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.internal.core.sdk.SDKProviderRegistry;
import org.eclipse.mtj.internal.core.sdk.device.AbstractMIDPDevice;
import org.eclipse.mtj.ui.templates.AbstractTemplateWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * Workbench startup hook that plays the MIDlet wizard once: it may register an SDK, makes a Java
 * project with a descriptor, selects it in Project Explorer, and opens a dialog for each
 * registered template page, printing the result on Finish.
 */
public class ExampleHost implements IStartup {
	@Override
	public void earlyStartup() {
		// Widgets can only be built on the UI thread, and earlyStartup is called off it; syncExec
		// runs the work there and blocks until it ends. Any failure is printed, not thrown.
		Display.getDefault().syncExec(() -> {
			try {
				run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	private void run() throws Exception {
		// When -Dnax.sdk names a folder, an SDK is registered whose device emulator is
		// <folder>/bin/emulator, the layout the template reads the SDK library from; without it no
		// SDK is registered and the bundled jar is used.
		String sdk = System.getProperty("nax.sdk");
		if (sdk != null) {
			AbstractMIDPDevice device = new AbstractMIDPDevice() {
				@Override
				public File getExecutable() {
					return new File(sdk, "bin/emulator");
				}
			};
			ISDK isdk = new ISDK() {
				@Override
				public String getName() {
					return "Nokia Asha SDK 1.0";
				}

				@Override
				public List<IDevice> getDeviceList() {
					return List.of(device);
				}
			};
			SDKProviderRegistry.getInstance().getSDKProviders().add(() -> List.of(isdk));
		}

		// The Java project that the MIDlet wizard makes, with its descriptor
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("MIDletApp");
		IFile descriptor = project.getFile("Application Descriptor");
		// Each creation is guarded by exists(), so a workspace kept from an earlier run is reused
		// instead of failing on create.
		if (!project.exists()) {
			IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("MIDletApp");
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			project.create(description, null);
		}
		project.open(null);
		if (!descriptor.exists()) {
			descriptor.create(new ByteArrayInputStream("MIDlet-Name: MIDletApp".getBytes()), true, null);
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISetSelectionTarget explorer = (ISetSelectionTarget) window.getActivePage().showView(
				IPageLayout.ID_PROJECT_EXPLORER);
		// The page reads the current project from the workbench selection, so the project must be
		// selected before the page runs.
		explorer.selectReveal(new StructuredSelection(project));

		// One modal dialog per contribution to the template extension point, opened in turn;
		// open() blocks until the dialog closes.
		for (IConfigurationElement template : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.mtj.templates")) {
			AbstractTemplateWizardPage page = (AbstractTemplateWizardPage) template
					.createExecutableExtension("page");
			new Dialog(window.getShell()) {
				@Override
				protected Control createDialogArea(Composite parent) {
					Composite area = (Composite) super.createDialogArea(parent);
					page.createControl(area);
					return area;
				}

				@Override
				protected void createButtonsForButtonBar(Composite parent) {
					// Finish is enabled from isPageComplete once, when the buttons are made; later
					// changes on the page do not update it.
					createButton(parent, IDialogConstants.OK_ID, IDialogConstants.FINISH_LABEL, true)
							.setEnabled(page.isPageComplete());
					createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
				}

				@Override
				protected void okPressed() {
					// As in the host, Finish means getDictionary; the returned map is not used
					// here, only its effects on the classpath and descriptor, which are printed
					// next.
					page.getDictionary();
					try (InputStream in = descriptor.getContents()) {
						for (IClasspathEntry entry : JavaCore.create(project).getRawClasspath()) {
							System.out.println("classpath: " + entry.getPath());
						}
						System.out.println(new String(in.readAllBytes()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Closes the dialog with OK after printing, even if reading failed.
					super.okPressed();
				}
			}.open();
		}
	}
}
