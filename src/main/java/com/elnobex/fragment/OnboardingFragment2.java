/*
 * Declares no members, so it behaves exactly like BaseOnBoardingFragment.
 */
package com.elnobex.fragment;

public class OnboardingFragment2 extends BaseOnBoardingFragment {

}
