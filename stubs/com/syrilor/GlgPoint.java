// Stand-in for the graphics toolkit's point, which no registry serves: only what the layout calls.
package com.syrilor;

public class GlgPoint
{
  public double x, y, z;

  public GlgPoint()
  {
  }

  public GlgPoint( GlgPoint point )
  {
    CopyFrom( point );
  }

  public void CopyFrom( GlgPoint point )
  {
    x = point.x;
    y = point.y;
    z = point.z;
  }
}
