/*
 * Holds one entry for the folder list: the folder's own name and, as FolderFragment fills it, its
 * parent path ending in a slash, which FolderFragment joins with the name to rebuild the full
 * path.
 */
package com.cytevia.musicmp3player;

public class FolderModel {

	String rootFolderName,rootFolderPath;

	public FolderModel(String rootFolderName, String rootFolderPath) {
		super();
		this.rootFolderName = rootFolderName;
		this.rootFolderPath = rootFolderPath;
	}

	public String getRootFolderName() {
		return rootFolderName;
	}

	public void setRootFolderName(String rootFolderName) {
		this.rootFolderName = rootFolderName;
	}

	public String getRootFolderPath() {
		return rootFolderPath;
	}

	public void setRootFolderPath(String rootFolderPath) {
		this.rootFolderPath = rootFolderPath;
	}

	
	
}
