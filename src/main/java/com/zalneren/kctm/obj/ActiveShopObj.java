/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.zalneren.kctm.obj;

public class ActiveShopObj {
}
