/*
 * Marker type for MVP presenters; declares no members.
 */
package com.zalneren.kctm.mvp.presenter;

public interface ISuperPresenter {
}
