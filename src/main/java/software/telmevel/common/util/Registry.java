/*
 * Process-wide map from URI-like string keys to arbitrary objects. The single instance is built in
 * a static initializer and reached through getInstance, and every access is synchronized on it.
 * Registering a key that already exists replaces its value.
 */
package software.telmevel.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Registry {
	private static Registry instance;
	private Map<String, Object> registry;
	
	static {
		instance = new Registry();
	}

	public static Registry getInstance() {
		return instance;
	}
	
	private Registry() {
		registry = new HashMap<String, Object>();
	}
	
	public synchronized void register(String uri, Object target) {
		registry.put(uri, target);
	}
	
	public synchronized Object lookUp(String uri) {
		return registry.get(uri);
	}
	
	public synchronized List<Object> lookUpAll(String uriStart) {
		List<Object> packages = new Vector<Object>();
		for (String uri: registry.keySet()) {
			if (uri.startsWith(uriStart)) {
				packages.add(registry.get(uri));
			}
		}
		
		return packages;
	}
}
