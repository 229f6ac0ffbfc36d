/* Stand-in for MTJ, which is served nowhere: only what the NAX template calls. */
package org.eclipse.mtj.internal.core.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.mtj.core.sdk.ISDKProvider;

/** The SDK providers known to the host; the host adds its providers to getSDKProviders(). */
public class SDKProviderRegistry {
	private static final SDKProviderRegistry INSTANCE = new SDKProviderRegistry();

	private final List<ISDKProvider> providers = new CopyOnWriteArrayList<ISDKProvider>();

	public static SDKProviderRegistry getInstance() {
		return INSTANCE;
	}

	public List<ISDKProvider> getSDKProviders() {
		return providers;
	}
}
