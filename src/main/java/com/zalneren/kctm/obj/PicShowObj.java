/*
 * Serializable holder for an int index and a list of path strings; getPathlist creates and stores
 * an empty list when none is set, so it never returns null.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PicShowObj implements Serializable {
	protected int index;
	protected ArrayList<String> pathlist;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public ArrayList<String> getPathlist() {
		if(pathlist==null) pathlist=new ArrayList<String>();
		return pathlist;
	}

	public void setPathlist(ArrayList<String> pathlist) {
		this.pathlist = pathlist;
	}
	
}
