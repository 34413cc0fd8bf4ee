/*
 * Lets TimeAdapter report the tapped time model and its position.
 */
package com.elnobex.appointment;

public interface TimeCardListener {

    void callback(TimeModel timeModel, int position);
}
