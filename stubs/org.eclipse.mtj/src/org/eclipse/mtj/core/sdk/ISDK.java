/* Stand-in for MTJ, which is served nowhere: only what the NAX template calls. */
package org.eclipse.mtj.core.sdk;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mtj.core.sdk.device.IDevice;

public interface ISDK {
	String getName();

	List<IDevice> getDeviceList() throws CoreException;
}
