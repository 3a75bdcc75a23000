/*
 * Marker type for MVP models; declares no members.
 */
package com.zalneren.kctm.mvp.model;

public interface ISuperModel {
}
