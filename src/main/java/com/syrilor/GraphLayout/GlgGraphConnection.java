package com.syrilor.GraphLayout;

/**
 * One edge for CreateFromData: start and end are the indices of its two nodes.
 */
public class GlgGraphConnection
{
  public int start;
  public int end;
}
