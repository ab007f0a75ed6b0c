/*
 * Holds one graph edge: the two nodes it joins, a type code, attached data, template and graphics
 * objects, and two attraction coefficients that start at zero.
 */
package com.syrilor.GraphLayout;

import com.syrilor.GlgObject;

public class GlgGraphEdge
{
  public GlgGraphNode start_node;
  public GlgGraphNode end_node;
  public int type;
  public Object data;
  public GlgObject template;
  public GlgObject graphics;

  public double attraction_C1;
  public double attraction_C2;
  public boolean external;
  boolean flag;

  public GlgGraphEdge()
  {
    attraction_C1 = attraction_C2 = 0.0;
  }

  @Override
  protected void finalize() throws Throwable
  {
    // Drops every object reference before the superclass finalizer runs.
    data = null;
    template = null;
    graphics = null;
    start_node = null;
    end_node = null;
    super.finalize();
  }
}
