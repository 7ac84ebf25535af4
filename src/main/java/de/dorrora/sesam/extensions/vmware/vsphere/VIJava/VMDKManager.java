/*
 * Collects VMDK names to exclude or include and joins each list into one comma-separated string,
 * URL-decoding every entry and removing double quotes on the way.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VMDKManager {
	
	private List<String> exclude;
	private List<String> include;
	
	public VMDKManager(){
		exclude = new ArrayList<String>();
		include = new ArrayList<String>();
	}
	
	public void addExcludeVMDK(String vmdk){
		// Splits on commas, so "a.vmdk,b.vmdk" adds two entries; the include list splits on single
		// spaces instead.
		exclude.addAll(Arrays.asList(vmdk.split(",")));
	}
	
	public void addIncludeVMDK(String vmdk){
		include.addAll(Arrays.asList(vmdk.split("[ ]")));
	}
	
	/**
	 * Returns the live list, so caller changes affect later build calls.
	 */
	public List<String> getExclude(){
		return exclude;
	}
	
	public List<String> getInclude(){
		return include;
	}
	
	public String buildExcludeList(){
		return buildList(exclude);
	}
	
	public String buildIncludeList(){
		return buildList(include);
	}
	
	public String buildList(List<String> list){
		StringBuilder sb = new StringBuilder();
		
		Iterator<String> it = list.iterator();
		while(it.hasNext()){
			// entries may be URL-encoded; decode them and strip quotes
			String elem = it.next();
			try {
				elem = URLDecoder.decode(elem, "UTF-8");
			} catch (UnsupportedEncodingException e) {}
			elem = elem.replaceAll("\"", "");
			sb.append(elem);
			
			
			// The comma goes only between entries, so an empty list yields "".
			if(it.hasNext()){
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
