/*
 * Finds the Java project the user is working in: it takes the active workbench window's current
 * selection, adapts its first element to a workspace resource, and wraps that resource's project
 * as a Java project.
 */
package com.nokia.nde.templates.nax.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class CurrentProject {
	/**
	 * Returns the Java project of the first element selected in the active workbench window.
	 */
	public static IJavaProject getCurrentSelectedProject() {
		IStructuredSelection selection = (IStructuredSelection) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getSelectionService().getSelection();
		IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
		return JavaCore.create(resource.getProject());
	}
}
