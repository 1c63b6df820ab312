/*
 * Declares nothing beyond KOverlay. KOverlayPoints, KPolygon and KPolyline all extend it.
 */
package com.telnolix.internal.maps.model;

public abstract class KShapeOverlay extends KOverlay {
}
