/*
 * Renderer hooks called around each map refresh and for shader-view drawing.
 */
package com.telnolix.internal.driver.view;

import javax.microedition.khronos.opengles.GL10;

public interface RendererDrawTemplet {
    void refreshShaderView(GL10 gl);
    
    void afterMapRefresh(int operator);
    
    void beforeMapRefresh(int operator);
      
}
