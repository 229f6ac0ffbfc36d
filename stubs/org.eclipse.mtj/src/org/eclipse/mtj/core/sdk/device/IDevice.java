/* Stand-in for MTJ, which is served nowhere: only what the NAX template calls. */
package org.eclipse.mtj.core.sdk.device;

public interface IDevice {
}
