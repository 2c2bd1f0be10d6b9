/*
 * Stand-in for the autoimageslider library's page-turn animations (not served): the one the app
 * names.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
