// Stand-in for the graphics toolkit's cube (a box given by two corners), which no registry serves.
package com.syrilor;

public class GlgCube
{
  public GlgPoint p1 = new GlgPoint();
  public GlgPoint p2 = new GlgPoint();

  // Copies the corners' values; the points themselves stay this cube's own.
  public void CopyFrom( GlgCube cube )
  {
    p1.CopyFrom( cube.p1 );
    p2.CopyFrom( cube.p2 );
  }
}
