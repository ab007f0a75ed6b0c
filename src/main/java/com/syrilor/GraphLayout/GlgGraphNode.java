/*
 * Holds one graph node: its layout position, a separate display position, two impulse vectors,
 * temperature and skew values, a link array, and anchor and usage flags.
 */
package com.syrilor.GraphLayout;

import com.syrilor.GlgObject;
import com.syrilor.GlgPoint;

public class GlgGraphNode
{
  public GlgPoint position;
  public Object data;
  public int type;
  public GlgObject template;
  public GlgObject graphics;
  public boolean external;
  public GlgPoint display_position;
  GlgPoint impulse;
  GlgPoint old_impulse;
  double temperature, skew;
  public GlgObject link_array;
  double probability;
  public boolean anchor;
  boolean node_used;

  public GlgGraphNode()
  {
    // Each of the four point fields gets its own new point rather than sharing one instance.
    position = new GlgPoint();
    display_position = new GlgPoint();
    impulse = new GlgPoint();
    old_impulse = new GlgPoint();
  }

  @Override
  protected void finalize() throws Throwable
  {
    data = null;
    template = null;
    graphics = null;
    position = null;
    display_position = null;
    impulse = null;
    old_impulse = null;
    link_array = null;
    super.finalize();
  }
}
