/*
 * Declares no members, so it behaves exactly like BaseOnBoardingFragment.
 */
package com.elnobex.fragment;

public class OnboardingFragment3 extends BaseOnBoardingFragment {

}
