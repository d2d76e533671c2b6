/*
 * Loads an HTML asset by name and fills it in by plain text substitution. load must run before
 * render, because render starts from the text that load stored.
 */
package software.telmevel.common.util;

import java.io.IOException;
import java.util.Map;

public class HtmlTemplate {
	private String content;
	
	public void load() throws IOException {
		load("template");
	}
	
	public void load(String name) throws IOException {
		content = TextAssetReader.readFully(name + ".html");
	}
	
	public String render(Map<String, String> replacements) {
		// The local copy leaves the loaded template unchanged, so one template can be rendered
		// many times.
		String content = this.content;
		for (String key : replacements.keySet()) {
			String value = replacements.get(key);
			// Keys are literal substrings, not patterns, and every occurrence is replaced; e.g.
			// key "{{n}}" with value "42" turns "n={{n}}" into "n=42".
			content = content.replace(key, value);			
		}
		
		return content;
	}
}
