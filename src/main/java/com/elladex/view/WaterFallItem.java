/*
 * Abstract serializable item whose subclasses supply an image's width, height and URL.
 */
package com.elladex.view;

import java.io.Serializable;

public abstract class WaterFallItem implements Serializable {
    private static final long serialVersionUID = 973164022615632137L;

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract String getImageUrl();
}
