/*
 * Holds novip_link, a public static, non-final string that any code can read or reassign.
 */
package com.zalneren;

public class AnnotationClass{

    public static String novip_link = "非vip";

}
