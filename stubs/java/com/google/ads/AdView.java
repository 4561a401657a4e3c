/*
 * Plain stand-in for the ad service's AdView: the app only declares a field of this type.
 */
package com.google.ads;

/**
 * Unlike the SDK's AdView, a layout view, this extends nothing.
 */
public class AdView {
}
