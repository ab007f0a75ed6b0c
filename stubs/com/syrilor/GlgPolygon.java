// Stand-in for the graphics toolkit's polygon, which no registry serves: its elements are its points.
package com.syrilor;

public class GlgPolygon extends GlgObject
{
  // Makes num_points point objects, each holding a G value at the origin. The callers pass null
  // as the point template, so a plain point is used.
  public GlgPolygon( int num_points, GlgObject point_template )
  {
    super( num_points );
    for( int i=0; i<num_points; i++ )
    {
      GlgObject point = new GlgObject( 0 );
      point.SetGResource( null, 0.0, 0.0, 0.0 );
      AddObjectToBottom( point );
    }
  }
}
