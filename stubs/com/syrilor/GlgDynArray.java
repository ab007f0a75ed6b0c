// Stand-in for the graphics toolkit's dynamic array (a group object), which no registry serves.
package com.syrilor;

public class GlgDynArray extends GlgObject
{
  // The callers pass 1 for groups of drawn objects and 10 for lists of nodes and edges, then a
  // starting capacity. Any object may be an element here, so the type changes nothing.
  public GlgDynArray( int type, int initial_size, int increment )
  {
    super( initial_size );
  }
}
