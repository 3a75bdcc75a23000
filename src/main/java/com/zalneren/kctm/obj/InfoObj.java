/*
 * Serializable wrapper around one PageObj reference, which is null until setPage is called.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

@SuppressWarnings("serial")
public class InfoObj implements Serializable
{
	protected PageObj page;

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}
	



}
