/*
 * Empty base class that presenters extend.
 */
package com.zalneren.kctm.mvp.presenter;

public class BasePresenter {
}
