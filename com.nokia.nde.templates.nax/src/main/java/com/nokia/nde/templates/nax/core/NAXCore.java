/*
 * Adds an ad library JAR to the currently selected Java project's classpath and appends sample
 * lines to that project's application descriptor. To find the library, getSDKPath reads the
 * default SDK name from preferences, finds a matching SDK's first device executable, and cuts that
 * path back to the folder above "bin". getPluginPath then searches that folder's
 * plugins/plugins.xml for a plugin named "nax". If no path results, addJarToTemplate copies the
 * JAR bundled in this plug-in into the project and references that copy instead. Both public
 * methods work on CurrentProject.getCurrentSelectedProject().
 */
package com.nokia.nde.templates.nax.core;

import com.nokia.nde.templates.nax.NAXTemplateActivator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.ISDKProvider;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.internal.core.sdk.SDKProviderRegistry;
import org.eclipse.mtj.internal.core.sdk.device.AbstractMIDPDevice;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NAXCore {
	public void addJarToTemplate() throws CoreException {
		IClasspathEntry entry = null;

		IJavaProject javaProject = CurrentProject.getCurrentSelectedProject();
		String path = getPluginPath("nax");

		if (path != null) {
			// The entry has no source attachment, and the final true marks it as exported.
			entry = JavaCore.newLibraryEntry(new Path(path), null, null, true);
		} else {
			// No SDK plugin found: fall back to the bundled library
			addJar(javaProject, "/resources/inneractiveJ2MEAdSDK-v1.0.9.jar",
					"/inneractiveJ2MEAdSDK-v1.0.9.jar", null);

			// Builds the absolute file-system path of the copy that addJar just placed at the
			// project root.
			String projWorkspacePath = javaProject.getProject().getLocation().toString();

			String JarPath = projWorkspacePath + "/" + "inneractiveJ2MEAdSDK-v1.0.9.jar";
			
			entry = JavaCore.newLibraryEntry(new Path(JarPath), null, null,
					true);
		}

		// Existing entries keep their order and the new one goes last. No check is made for an
		// entry that is already present.
		IClasspathEntry[] oldEntries = javaProject.getRawClasspath();
		IClasspathEntry[] newEntries = new IClasspathEntry[oldEntries.length + 1];
		System.arraycopy(oldEntries, 0, newEntries, 0, oldEntries.length);
		newEntries[oldEntries.length] = entry;
		javaProject.setRawClasspath(newEntries, new NullProgressMonitor());
	}

	public void addSampleIDToJad() {
		String jadPath = null;
		String jadFileName = null;
		String appIDScript = "IA-X-appID: MyCompany_MyApp";
		String MIDPermissionScript = "MIDlet-Permissions-Opt: javax.microedition.io.Connector.http,javax.microedition.io.Connector.https,javax.microedition.io.Connector.socket";
		IFile jadFile = null;
		jadFileName = "Application Descriptor";
		IJavaProject javaProject = CurrentProject.getCurrentSelectedProject();

		String projWorkspacePath = javaProject.getProject().getLocation().toString();
		
		// The descriptor is the file literally named "Application Descriptor" at the project root.
		jadPath = projWorkspacePath + "/" + jadFileName;
		
		// Each call appends with a leading newline. A descriptor ending in "MIDlet-Version: 1.0"
		// therefore gains the app ID line and then the permissions line on their own lines.
		// Repeating the call writes both lines again.
		writeTextFile(jadPath, appIDScript);
		writeTextFile(jadPath, MIDPermissionScript);

		try {
			javaProject.save(null, true);
			jadFile = javaProject.getProject().getFile(jadFileName);
			// The text was written with java.io, bypassing the workspace API, so the resource is
			// refreshed to bring the workspace back in sync with the disk.
			jadFile.refreshLocal(IResource.DEPTH_ONE, null);
		} catch (JavaModelException e) {
			e.printStackTrace();
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Utility method to copy used JAR file to targetPath in the selected
	 * project.
	 */
	private static IFile addJar(IJavaProject javaProject, String JarPath,
			String targetPath, IProgressMonitor monitor) {
		URL url = NAXTemplateActivator.getDefault().getBundle()
				.getEntry(JarPath);
		IFile file = javaProject.getProject().getFile(targetPath);

		InputStream is = null;

		try {
			is = url.openStream();
			// With force set to true, create still throws CoreException if the file already
			// exists. That exception is only printed, and the handle is returned anyway.
			file.create(is, true, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return file;
	}
	
	private static void writeTextFile(String fName, String text) {	
        FileOutputStream fileout = null;
        try {
			fileout = new FileOutputStream(fName, true);
			// getBytes uses the platform default charset.
			fileout.write( ("\n" + text).getBytes() );        		
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if ( fileout != null) {
				try {
					fileout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}
	}	
	
	private String getPluginPath(String pluginName) {
		try {
			String sdkpath = getSDKPath();

			if (sdkpath == null) {
				return null;
			}

			// Converts backslashes to forward slashes so the joined paths use one separator. For
			// example, "C:\SDK" becomes "C:/SDK".
			sdkpath = sdkpath.replaceAll("\\\\", "/");
			String xmlpath = sdkpath + "/plugins/plugins.xml";

			File file = new File (xmlpath);
			if (!file.exists()) {
				return null;
			}

			// External general and parameter entities and external DTD loading are switched off,
			// so the parse reads only the local file.
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);

			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("plugin");

			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;

				// getValue throws if a plugin lacks a name or lib child. The catch below then ends
				// the whole search and returns null.
				String name = getValue("name", eElement);

				String lib = getValue("lib", eElement);

				if (name != null) {
			    	// The match ignores case and the first match wins. For example, name "NAX"
			    	// with lib "nax/x.jar" yields sdkpath + "/plugins/nax/x.jar".
			    	if (name.equalsIgnoreCase(pluginName)) {
			    		lib = sdkpath + "/plugins/" + lib ;
			    		return lib;
			    	}
			    }
			   			}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
		return null;
	}

	private String getValue(String tag, Element element) {
	    // Reads the first text node of the first descendant element with this tag.
	    NodeList nlList= element.getElementsByTagName(tag).item(0).getChildNodes();
	    Node nValue = nlList.item(0);

	    return nValue.getNodeValue();
	  }

	private String getSDKPath() {
		String path = null;
		IPreferencesService preferencesService = Platform
				.getPreferencesService();
		// Reads the "defaultSdk" key under that qualifier. When the key is unset, it falls back to
		// the literal SDK name given here.
		String defaultSdk = preferencesService.getString(
				"com.nokia.nde.core.process.arguments", "defaultSdk", 
				"Nokia Asha SDK 1.0", null);

		if (defaultSdk != null) {
			defaultSdk = defaultSdk.trim();		
		} else {
			return null;
		}

		ISDK sdk = null;
		IDevice device = null;

		List<ISDKProvider> sdkProviders = SDKProviderRegistry.getInstance()
				.getSDKProviders();
		List<IDevice> devices = null;
					
		try {
			for (ISDKProvider sdkProvider : sdkProviders) {
			List<ISDK> sdks = sdkProvider.getSDKs();
				for (Iterator<ISDK> it = sdks.iterator(); it.hasNext();) {
					sdk = it.next();
					// The name comparison ignores case. The break below leaves only the current
					// provider's SDK list.
					if (defaultSdk.equalsIgnoreCase(sdk.getName())) {
						// Only the first device of the first matching SDK is used
						devices = sdk.getDeviceList();
						Iterator<IDevice> iterator = devices.iterator();
						if (iterator.hasNext()) {
							device = iterator.next();
							AbstractMIDPDevice midpDevice = (AbstractMIDPDevice) device;
							path = midpDevice.getExecutable().getAbsolutePath();
						}
						break;
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}

		// Cuts at the last "bin" and drops the separator before it. For example,
		// "C:/SDK/bin/emu.exe" gives index 7 and substring(0, 6), which is "C:/SDK". A path with
		// no "bin" yields null.
		if (path != null && path.indexOf("bin") != -1) {
			int index = path.lastIndexOf("bin");
			path = path.substring(0, index - 1);
		} else {
			path = null;
		}

		return path;
	}

}
