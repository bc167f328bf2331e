/*
 * Stand-in for the Baidu map SDK: what to place on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
