package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * An image of HomeDataObj.mobile_images. Nothing reads its members yet, so it only has to
 * travel with HomeDataObj, which is kept in the preferences by serialization.
 */
public class MobileImageObj implements Serializable {
}
