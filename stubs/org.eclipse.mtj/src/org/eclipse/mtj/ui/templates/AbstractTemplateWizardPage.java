/* Stand-in for MTJ, which is served nowhere: only what the NAX template calls. */
package org.eclipse.mtj.ui.templates;

import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;

/**
 * A page of the MIDlet template wizard, registered at org.eclipse.mtj.templates. The host calls
 * getDictionary() when the wizard finishes and substitutes its entries into the template.
 */
public abstract class AbstractTemplateWizardPage extends WizardPage {
	public AbstractTemplateWizardPage() {
		super(AbstractTemplateWizardPage.class.getName());
	}

	public abstract Map<String, String> getDictionary();
}
