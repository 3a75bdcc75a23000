package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * Paging data of InfoObj. Nothing reads its members yet.
 */
public class PageObj implements Serializable {
}
