/*
 * Bundle activator that keeps the running instance in a static field from start to stop, so
 * getDefault returns it only while the bundle is active and null after stop.
 */
package com.nokia.nde.templates.nax;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class NAXTemplateActivator extends AbstractUIPlugin {
	private static NAXTemplateActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static NAXTemplateActivator getDefault() {
		return plugin;
	}
}
