/*
 * Wizard page for the ad template: it shows a title and a description from Messages and always
 * reports itself complete. When the framework requests the template dictionary, the page instead
 * makes its project changes through NAXCore and returns an empty map. Every call to getDictionary
 * repeats the classpath and descriptor additions.
 */
package com.nokia.nde.templates.nax.page;

import com.nokia.nde.templates.nax.core.Messages;
import com.nokia.nde.templates.nax.core.NAXCore;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mtj.ui.templates.AbstractTemplateWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class NAXTemplateWizardPage extends AbstractTemplateWizardPage {
	@Override
	public void createControl(Composite parent) {
		createListUIControl(parent);
	}

	@Override
	public Map<String, String> getDictionary() {
		Map<String, String> dict = new HashMap<String, String>();

		try {
			// Add the ad library and the sample JAD entries to the selected project
			NAXCore nax = new NAXCore();
			// The classpath is changed first. If addJarToTemplate throws CoreException,
			// addSampleIDToJad is skipped.
			nax.addJarToTemplate();
			nax.addSampleIDToJad();
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return dict;
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}

	private void createListUIControl(Composite parent) {
		GridData gd = null;  

		Composite container = parent;
		// Sets a one-column layout directly on the supplied parent, replacing any layout it had.
		container.setLayout(new GridLayout(1, false));

		Group grpMain = new Group(container, SWT.NULL);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		grpMain.setLayoutData(gd);
		grpMain.setLayout(new GridLayout(1, false));

		FontData[] fontData = container.getDisplay().getSystemFont()
				.getFontData();
		// This font is a new copy of the system font's first FontData at normal style. Because the
		// page created it, the dispose listener on lblInfoTitle releases it when that label is
		// disposed.
		Font font = new Font(container.getDisplay(), fontData[0].getName(),
				fontData[0].getHeight(), SWT.NORMAL);

		Group grpSub = new Group(grpMain, SWT.NULL);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		grpSub.setLayoutData(gd);
		grpSub.setLayout(new GridLayout(2, false));

		Label lblInfoTitle = new Label(grpMain, SWT.WRAP);
		lblInfoTitle.setFont(font);
		lblInfoTitle.addDisposeListener(e -> font.dispose());
		lblInfoTitle.setText(Messages.NAXTemplateWizardPage_title);
		// GridData.VERTICAL_ALIGN_CENTER only centers the label vertically, without stretching it
		// horizontally.
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		lblInfoTitle.setLayoutData(gd);

		Label lblInfo = new Label(grpMain, SWT.WRAP);
		lblInfo.setText(Messages.NAXTemplateWizardPage_description);
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		lblInfo.setLayoutData(gd);
	}
}
