/*
 * Stand-in for the autoimageslider library's page indicator animations (not served): the one the
 * app names.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
