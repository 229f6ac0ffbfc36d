/*
 * Holds the localized strings used by the template wizard page and its core logic. The static
 * initializer makes NLS fill each public static String field from the properties bundle named by
 * BUNDLE_NAME, matching each field name to a key.
 */
package com.nokia.nde.templates.nax.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.nokia.nde.templates.nax.core.messages"; //$NON-NLS-1$

	public static String NAXTemplateWizardPage_title;

	public static String NAXTemplateWizardPage_description;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
		// Do not instantiate.
	}

	/**
	 * Fields declared after the static block are still filled, because they have no initializer of
	 * their own that would run afterwards and reset them to null.
	 */
	public static String NAXTemplateWizardPage_Enable_Text_Variant_Support;

	public static String NAXTemplateWizardPage_Enable_DRM_Support;

	public static String NAXTemplateWizardPage_Enable_Test_Mode_Support;

	public static String NAXTemplateWizardPage_NAX_Desc;

	public static String NAXTemplateWizardPage_NAX_Config;

	public static String NAXTemplateWizardPage_Drm_Description;

	public static String NAXTemplateWizardPage_Drm_Info_Title;

	public static String NAXTemplateActivator_Plugin_Id;

	public static String NAXTemplateWizardPage_DRM_Id;

	public static String NAXCore_Resource_Id_path;
}
