// Stand-in for the graphics toolkit's viewport, which no registry serves. The renderer is not
// rebuilt: the viewport is a group that holds the drawn objects and draws nothing.
package com.syrilor;

public class GlgViewport extends GlgObject
{
  // The callers pass null as the template.
  public GlgViewport( GlgObject template )
  {
    super( 0 );
  }
}
