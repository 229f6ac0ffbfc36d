/* Stand-in for MTJ, which is served nowhere: only what the NAX template calls. */
package org.eclipse.mtj.internal.core.sdk.device;

import java.io.File;

import org.eclipse.mtj.core.sdk.device.IDevice;

public abstract class AbstractMIDPDevice implements IDevice {
	/** The emulator executable that runs this device. */
	public abstract File getExecutable();
}
