/*
 * Stores the HomeScreenActivity given at construction; no method here reads it yet.
 */
package com.elnobex.presenters.activity.consult;

import com.elnobex.activity.consult.HomeScreenActivity;

public class HomeScreenPresenter {

    private HomeScreenActivity activity;

    public HomeScreenPresenter(HomeScreenActivity activity) {
        this.activity = activity;
    }
}
