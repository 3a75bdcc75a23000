/*
 * Wraps a public list of StorageProductDetailObj records under product, which is null until
 * assigned.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class StorageProductObj {
	
	public List<StorageProductDetailObj> product;
}
