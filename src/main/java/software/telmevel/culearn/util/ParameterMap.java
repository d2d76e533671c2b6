/*
 * Collects request parameters where a key can hold one value or several, and flattens them into
 * name/value pairs for an HTTP request.
 */
package software.telmevel.culearn.util;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParameterMap extends HashMap<String,Object> {
	/**
	 * A key holding a list yields null here, as does an absent key.
	 */
	public String getString(String key){
		Object o=get(key);
		if(o==null || !(o instanceof String))
			return null;
		else
			return (String)o;
	}
	public void add(String key, String value) {
		if(key==null || value==null)
			throw new IllegalArgumentException();
		
		// The first value is stored as a plain String. A second value replaces it with a list, so
		// add("a","1") then add("a","2") gives ["1","2"].
		if(containsKey(key)){
			Object o=get(key);
			if(o instanceof List){
				((List)o).add(value);
			}else{
				List<String> l=new Vector<String>();
				l.add((String)o);
				l.add(value);
				put(key,l);
			}
		}else{
			put(key,value);
		}
		
	}
	/**
	 * Each list element becomes its own pair under the same key, and key order follows the
	 * HashMap.
	 */
	public List<NameValuePair> toNameValuePairList() {
		List<NameValuePair> nameValuePairs = new Vector<NameValuePair>();
		for(String key:keySet()){
			Object o=get(key);
			if(o instanceof List){
				List<String> l=(List<String>)o;
				for(String value:l){
					nameValuePairs.add(new BasicNameValuePair (key,value));
				}
			}else{
				nameValuePairs.add(new BasicNameValuePair (key,(String)o));
			}
		}
		return nameValuePairs;
	}
}
