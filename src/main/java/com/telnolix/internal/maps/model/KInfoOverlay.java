/*
 * Abstract KShapeOverlay subtype that adds no members of its own.
 */
package com.telnolix.internal.maps.model;

public abstract class KInfoOverlay extends KShapeOverlay {
}
