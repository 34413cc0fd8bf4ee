/*
 * Declares a presenter class with no fields or methods.
 */
package com.elnobex.presenters.activity;

public class SearchProviderPresenter {

}
