/*
 * Unit tests that build graphs by hand, from connection data or at random, then check the layout's
 * bookkeeping, its spring and circular placement, and its drawing against palettes of template
 * objects. Helpers build palettes and rings, capture what is printed to System.out, and count the
 * nodes reachable from node 0. SetDefPalette is called on the class rather than on one layout, so
 * Terminate runs after each test. Drawing is checked through the elements and resources of the
 * groups held by the viewport.
 */
package com.syrilor.GraphLayout;

import static org.junit.Assert.*;

import com.syrilor.GlgDynArray;
import com.syrilor.GlgObject;
import com.syrilor.GlgPoint;
import com.syrilor.GlgPolygon;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;

public class GlgGraphLayoutTest
{
  /**
   * Runs after every test, whether it passed or failed.
   */
  @After
  public void UnloadPalette()
  {
    GlgGraphLayout.Terminate();
  }

  // A palette as a user builds one: icons Node0.. with a Position and a label, and an Edge polygon.
  static GlgObject Palette( int node_types, boolean edge )
  {
    // Makes node_types icons named Node0 onward, each with a Position point and an empty label
    // string. When edge is true, a two-point Edge polygon follows them. Palette(1, false) has no
    // Edge icon, which PaletteFallbacks relies on.
    GlgObject palette = new GlgDynArray( 1, 0, 0 );
    for( int i=0; i<node_types; i++ )
    {
      GlgObject icon = new GlgDynArray( 1, 0, 0 );
      icon.SetSResource( "Name", "Node" + i );
      icon.SetGResource( "Position", 0.0, 0.0, 0.0 );
      icon.SetSResource( "Group/Label/String", "" );
      palette.AddObjectToBottom( icon );
    }
    if( edge )
    {
      GlgObject edge_icon = new GlgPolygon( 2, null );
      edge_icon.SetSResource( "Name", "Edge" );
      palette.AddObjectToBottom( edge_icon );
    }
    return palette;
  }

  // A ring through the nodes in the given order, built from data.
  static GlgGraphLayout Ring( int... order )
  {
    // Connection i runs from order[i] to the next entry, and the last wraps to order[0]. For order
    // {0, 3, 6} that gives 0-3, 3-6 and 6-0. The type array is null, and there are as many nodes
    // as connections.
    GlgGraphConnection[] conns = new GlgGraphConnection[ order.length ];
    for( int i=0; i<order.length; i++ )
    {
      conns[i] = new GlgGraphConnection();
      conns[i].start = order[i];
      conns[i].end = order[ ( i + 1 ) % order.length ];
    }
    return GlgGraphLayout.CreateFromData( order.length, null, order.length, conns );
  }

  static String Printed( Runnable action )
  {
    // Swaps System.out for a buffer while the action runs. The finally puts the console back even
    // when an assertion inside throws, and autoflush sends each println to the buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut( new PrintStream( buffer, true ) );
    try
    {
      action.run();
    }
    finally
    {
      System.setOut( out );
    }
    return buffer.toString();
  }

  static void AssertAt( double x, double y, GlgPoint point )
  {
    // A tolerance of 1e-9 allows for rounding in the mapping arithmetic, not for any real offset.
    assertEquals( x, point.x, 1e-9 );
    assertEquals( y, point.y, 1e-9 );
  }

  static int ReachedFromFirst( GlgGraphLayout layout )
  {
    // Walks the graph breadth-first over link_array from node 0, using the list as its own queue.
    // Both ends of each edge are taken, whichever node the edge was found on, so a connected graph
    // of n nodes returns n.
    java.util.ArrayList<GlgGraphNode> reached = new java.util.ArrayList<GlgGraphNode>();
    reached.add( layout.GetNode( 0 ) );
    for( int i=0; i<reached.size(); i++ )
      for( int j=0; j<reached.get( i ).link_array.GetSize(); j++ )
      {
        GlgGraphEdge edge = (GlgGraphEdge) reached.get( i ).link_array.GetElement( j );
        for( GlgGraphNode node : new GlgGraphNode[] { edge.start_node, edge.end_node } )
          if( !reached.contains( node ) )
            reached.add( node );
      }
    return reached.size();
  }

  @Test
  public void BuildByHandAndReportBadIndices()
  {
    // Type -1 on a node and type -2 on an edge both mark it external, while type 0 does not, as
    // the asserts below check.
    GlgGraphLayout layout = new GlgGraphLayout();
    GlgGraphNode a = layout.AddNode( null, 0, "a" );
    GlgGraphNode b = layout.AddNode( null, 1, null );
    GlgGraphNode c = layout.AddNode( null, -1, null );
    GlgGraphEdge ab = layout.AddEdge( a, b, null, 0, null );
    GlgGraphEdge bc = layout.AddEdge( b, c, null, -2, null );

    assertSame( b, layout.GetNode( 1 ) );
    assertSame( bc, layout.GetEdge( 1 ) );
    assertEquals( 2, layout.GlgGraphGetNodeIndex( c ) );
    assertEquals( 0, layout.GlgGraphGetEdgeIndex( ab ) );
    assertTrue( c.external && bc.external );
    assertFalse( a.external || ab.external );
    assertTrue( layout.NodesConnected( a, b ) && layout.NodesConnected( b, a ) );
    assertFalse( layout.NodesConnected( a, c ) );

    // Index 3 is past the three nodes and -1 is below zero. The fresh node and edge were never
    // added, so each lookup gives null or -1 and prints an error line that the buffer captures.
    String printed = Printed( () -> {
      assertNull( layout.GetNode( 3 ) );
      assertNull( layout.GetEdge( -1 ) );
      assertEquals( -1, layout.GlgGraphGetNodeIndex( new GlgGraphNode() ) );
      assertEquals( -1, layout.GlgGraphGetEdgeIndex( new GlgGraphEdge() ) );
    } );
    assertTrue( printed.contains( "GlgGraphLayout Error: Invalid node index." ) );
    assertTrue( printed.contains( "GlgGraphLayout Error: Invalid edge index." ) );
    assertTrue( printed.contains( "GlgGraphLayout Error: Can't find graph node." ) );
    assertTrue( printed.contains( "GlgGraphLayout Error: Can't find graph edge." ) );
  }

  @Test
  public void DeleteTakesEdgesOffNeighboursAndGraphicsOffGroups()
  {
    // Ring 0-1-2 plus node d joined to c gives four edges: ab, bc, ca and cd.
    GlgGraphLayout.SetDefPalette( Palette( 1, true ) );
    GlgGraphLayout layout = Ring( 0, 1, 2 );
    GlgGraphNode a = layout.GetNode( 0 ), b = layout.GetNode( 1 ), c = layout.GetNode( 2 );
    GlgGraphNode d = layout.AddNode( null, 0, null );
    layout.AddEdge( c, d, null, 0, null );
    layout.CreateGraphics( null, null );

    GlgGraphEdge ab = layout.GetEdge( 0 );
    GlgObject ab_graphics = ab.graphics;
    // Removing ab leaves three edges and takes its polygon out of edge_group, and the link is gone
    // in both directions.
    layout.DeleteEdge( ab );
    assertFalse( layout.NodesConnected( a, b ) || layout.NodesConnected( b, a ) );
    assertEquals( -1, layout.edge_group.GetIndex( ab_graphics ) );
    assertEquals( 3, layout.edge_array.GetSize() );

    GlgObject c_graphics = c.graphics;
    // Removing c takes bc, ca and cd with it. No links remain on a, b or d, edge_group empties,
    // and node_group keeps the other three icons.
    layout.DeleteNode( c );
    assertEquals( 0, a.link_array.GetSize() + b.link_array.GetSize() + d.link_array.GetSize() );
    assertEquals( 0, layout.edge_array.GetSize() );
    assertEquals( 0, layout.edge_group.GetSize() );
    assertEquals( -1, layout.node_array.GetIndex( c ) );
    assertEquals( -1, layout.node_group.GetIndex( c_graphics ) );
    assertEquals( 3, layout.node_group.GetSize() );

    // Objects drawn from the user's own templates come off the groups too.
    GlgObject node_template = new GlgDynArray( 1, 0, 0 ), edge_template = new GlgPolygon( 2, null );
    layout.AddEdge( a, layout.AddNode( node_template, 0, null ), edge_template, 0, null );
    // GetNode(3) is the node just added, because removing c left a, b and d at indices 0 to 2.
    // Removing it also removes its edge to a.
    layout.DeleteNode( layout.GetNode( 3 ) );
    assertEquals( -1, layout.node_group.GetIndex( node_template ) );
    assertEquals( -1, layout.edge_group.GetIndex( edge_template ) );

    // After Destroy both node_array and the viewport read as null.
    layout.Destroy();
    assertNull( layout.node_array );
    assertNull( layout.GetViewport() );
  }

  @Test
  public void CreateRandomShapes()
  {
    // With 10 nodes the random graph has 15 edges. The loop checks that a node with more than two
    // links has type 1 and any other node type 0, counting no links when link_array is null.
    GlgGraphLayout random = GlgGraphLayout.CreateRandom( 10, 2, GlgGraphLayout.RANDOM_GRAPH );
    assertEquals( 10, random.node_array.GetSize() );
    assertEquals( 15, random.edge_array.GetSize() );
    for( int i=0; i<10; i++ )
    {
      GlgGraphNode node = random.GetNode( i );
      int links = node.link_array != null ? node.link_array.GetSize() : 0;
      assertEquals( links > 2 ? 1 : 0, node.type );
    }

    // Twelve nodes with 11 edges, all reachable from node 0, form a spanning tree.
    GlgGraphLayout star = GlgGraphLayout.CreateRandom( 12, 0, GlgGraphLayout.STAR_GRAPH );
    assertEquals( 11, star.edge_array.GetSize() );
    assertEquals( 12, ReachedFromFirst( star ) );

    // The circular graph must be connected, with at least two links on every node.
    GlgGraphLayout circular = GlgGraphLayout.CreateRandom( 12, 0, GlgGraphLayout.CIRCULAR_GRAPH );
    assertEquals( 12, ReachedFromFirst( circular ) );
    for( int i=0; i<12; i++ )
      assertTrue( circular.GetNode( i ).link_array.GetSize() >= 2 );

    // A positive index limits the choice to nodes 0..index, never the node asked about.
    for( int i=0; i<50; i++ )
    {
      // Fifty draws with index 2 from node 0; each result must be node 1 or node 2.
      GlgGraphNode node = circular.GetRandomConnectionNode( circular.GetNode( 0 ), 2 );
      int index = circular.GlgGraphGetNodeIndex( node );
      assertTrue( index == 1 || index == 2 );
    }
  }

  @Test
  public void CreateFromDataConnectsNodeIndices()
  {
    // One connection from node 2 to node 0, with types 1, 0 and -1. The asserts check that the
    // edge keeps that direction, that type 1 is kept, and that -1 marks node 2 external.
    GlgGraphConnection conn = new GlgGraphConnection();
    conn.start = 2;
    conn.end = 0;
    GlgGraphLayout layout =
      GlgGraphLayout.CreateFromData( 3, new int[] { 1, 0, -1 }, 1, new GlgGraphConnection[] { conn } );

    assertSame( layout.GetNode( 2 ), layout.GetEdge( 0 ).start_node );
    assertSame( layout.GetNode( 0 ), layout.GetEdge( 0 ).end_node );
    assertEquals( 1, layout.GetNode( 0 ).type );
    assertTrue( layout.GetNode( 2 ).external );
    // With a null type array, Ring's nodes come out as type 0.
    assertEquals( 0, Ring( 0, 1 ).GetNode( 1 ).type );
  }

  @Test
  public void SpringLayoutSpreadsAndCoolsWhileAnchoredAndExternalNodesStay()
  {
    // An eight-node ring with node 1 anchored and an external node joined to node 4. Their
    // positions are copied first because position is the node's own point, which iteration changes
    // in place.
    GlgGraphLayout layout = Ring( 0, 1, 2, 3, 4, 5, 6, 7 );
    GlgGraphNode anchored = layout.GetNode( 1 );
    anchored.anchor = true;
    GlgGraphNode external = layout.AddNode( null, -1, null );
    layout.AddEdge( external, layout.GetNode( 4 ), null, -1, null );
    GlgPoint anchored_at = new GlgPoint( anchored.position ), external_at = new GlgPoint( external.position );
    // Set to true here; the asserts expect it to be false once the layout has finished.
    layout.enable_spikes = true;

    while( !layout.SpringIterate() )
      ;

    assertTrue( layout.finished );
    assertTrue( layout.AverageTemperature() <= layout.end_temperature );
    assertFalse( layout.enable_spikes );
    AssertAt( anchored_at.x, anchored_at.y, anchored.position );
    AssertAt( external_at.x, external_at.y, external.position );
    // Out of the unit square: every two ring nodes end up more than one unit apart.
    for( int i=0; i<8; i++ )
      for( int j=0; j<i; j++ )
        assertTrue( layout.Distance( layout.GetNode( i ).position, layout.GetNode( j ).position, null ) > 1.0 );
  }

  @Test
  public void SpringLayoutStopsAtMaxIteration()
  {
    // MAX_ITERATION is 3, so the first three calls return false and the fourth returns true. That
    // call prints the "can't converge" message and leaves iteration at 3.
    GlgGraphLayout layout = Ring( 0, 1, 2, 3 );
    layout.MAX_ITERATION = 3;

    String printed = Printed( () -> {
      for( int i=0; i<3; i++ )
        assertFalse( layout.SpringIterate() );
      assertTrue( layout.SpringIterate() );
    } );
    assertTrue( printed.contains( "GlgGraphLayout Error: Stopped: can't converge" ) );
    assertEquals( 3, layout.iteration );
  }

  // Junctions A (0, 0) and C (10, 0), each with two leaves, joined by the chain A-B1-B2-B3-B4-C;
  // last a node whose two links both lead back to A, a dead end for the chain walk.
  static GlgGraphLayout Chain()
  {
    // Nodes 0 to 5 form the chain. Nodes 6 and 7 are leaves of node 0, and 8 and 9 are leaves of
    // node 5, since i < 2 picks node 0. Node 10 is the dead end, with two edges to node 0.
    GlgGraphLayout layout = new GlgGraphLayout();
    GlgGraphNode[] chain = new GlgGraphNode[6];
    for( int i=0; i<6; i++ )
    {
      chain[i] = layout.AddNode( null, 0, null );
      if( i > 0 )
        layout.AddEdge( chain[i-1], chain[i], null, 0, null );
    }
    for( int i=0; i<4; i++ )
      layout.AddEdge( chain[ i < 2 ? 0 : 5 ], layout.AddNode( null, 0, null ), null, 0, null );
    GlgGraphNode dead_end = layout.AddNode( null, 0, null );
    layout.AddEdge( chain[0], dead_end, null, 0, null );
    layout.AddEdge( dead_end, chain[0], null, 0, null );
    return layout;
  }

  // Puts the chain at the figures of FixChains' comment and lets one iteration at 0.45 run.
  static void IterateChain( GlgGraphLayout layout )
  {
    // Puts node 5 at x = 10 and nodes 1 to 4 at (0, 3), with every other node at the origin; every
    // node gets temperature 0.45.
    for( int i=0; i<layout.node_array.GetSize(); i++ )
    {
      GlgGraphNode node = layout.GetNode( i );
      node.position.x = i == 5 ? 10.0 : 0.0;
      node.position.y = i > 0 && i < 5 ? 3.0 : 0.0;
      node.temperature = 0.45;
    }
    // Fixed coefficients, so that one call yields the exact positions the caller asserts.
    layout.STEP_C4 = 0.0;
    layout.OFFSET_C11 = layout.OFFSET_C12 = 0.05;
    layout.SpringIterate();
  }

  @Test
  public void ChainsAreStraightenedUnlessUntangleIsOff()
  {
    // Scramble runs first, but IterateChain overwrites every position afterwards, so the expected
    // figures do not depend on where it put the nodes.
    GlgGraphLayout layout = Chain();
    assertTrue( layout.GetUntangle() );
    layout.Scramble();
    IterateChain( layout );
    // Evenly spaced from A to C and shifted by t * (C - A) turned a quarter: B2 goes to (4, 0.5).
    for( int k=1; k<5; k++ )
      AssertAt( 2.0 * k, 0.5, layout.GetNode( k ).position );

    // With untangle off, the same iteration leaves B2 at its placed (0, 3).
    layout = Chain();
    layout.SetUntangle( false );
    IterateChain( layout );
    AssertAt( 0.0, 3.0, layout.GetNode( 2 ).position );
  }

  @Test
  public void ReheatAndScrambleRunAFinishedLayoutAgain()
  {
    // Runs the ring to completion first, so that the reheat starts from a finished layout.
    GlgGraphLayout layout = Ring( 0, 1, 2, 3, 4, 5 );
    while( !layout.SpringIterate() )
      ;

    // Reheating clears finished and raises the average temperature above end_temperature, so the
    // next call does work and returns false.
    layout.IncreaseTemperature( false );
    assertFalse( layout.finished );
    assertTrue( layout.AverageTemperature() > layout.end_temperature );
    assertFalse( layout.SpringIterate() );
    while( !layout.SpringIterate() )
      ;

    // Scramble puts every node inside [0, 1) on both axes, and the next iteration is again not the
    // last.
    layout.Scramble();
    for( int i=0; i<6; i++ )
    {
      GlgPoint position = layout.GetNode( i ).position;
      assertTrue( position.x >= 0 && position.x < 1 && position.y >= 0 && position.y < 1 );
    }
    assertFalse( layout.SpringIterate() );
  }

  @Test
  public void CircularLayoutPutsRingNeighboursNextToEachOther()
  {
    // The ring visits nodes out of index order, so ring neighbours are not index neighbours. Each
    // node must lie on the unit circle, with consecutive ring nodes one chord apart: for 8 nodes
    // that is 2 sin(pi/8), about 0.765.
    int[] order = { 0, 3, 6, 1, 4, 7, 2, 5 };
    GlgGraphLayout layout = Ring( order );
    layout.CircularLayout();

    assertTrue( layout.finished );
    double side = 2 * Math.sin( Math.PI / 8 );
    for( int i=0; i<8; i++ )
    {
      GlgPoint p = layout.GetNode( order[i] ).position, next = layout.GetNode( order[ ( i + 1 ) % 8 ] ).position;
      assertEquals( 1.0, Math.hypot( p.x, p.y ), 1e-9 );
      assertEquals( side, layout.Distance( p, next, null ), 1e-9 );
    }
  }

  @Test
  public void PaletteFallbacks()
  {
    // The layout's own palette has one node icon and no Edge, so the edge icon comes from the
    // default palette's DefEdgeIcon. The viewport is named Graph.
    GlgGraphLayout.SetDefPalette( Palette( 2, true ) );
    GlgGraphLayout layout = Ring( 0, 1 );
    layout.SetPalette( Palette( 1, false ) );
    layout.CreateGraphics( null, null );
    assertEquals( 1, layout.node_icons.GetSize() );
    assertSame( GlgGraphLayout.DefEdgeIcon, layout.edge_icon );
    assertEquals( "Graph", layout.GetViewport().GetSResource( "Name" ) );

    // With no default palette either, the edge still gets a two-point polygon, whose first point
    // sits at the start node's display position.
    GlgGraphLayout.UnloadDefPalette();
    layout = Ring( 0, 1 );
    layout.SetPalette( Palette( 1, false ) );
    layout.CreateGraphics( null, null );
    GlgGraphEdge edge = layout.GetEdge( 0 );
    assertEquals( 2, edge.graphics.GetSize() );
    AssertAt( edge.start_node.display_position.x, edge.start_node.display_position.y,
              ( (GlgObject) edge.graphics.GetElement( 0 ) ).GetGResource( null ) );

    // With no palette at all, "No node icons found." is printed and the node stays without
    // graphics.
    GlgGraphLayout lone = new GlgGraphLayout();
    lone.AddNode( null, 0, null );
    assertTrue( Printed( () -> lone.CreateGraphics( null, null ) ).contains( "No node icons found." ) );
    assertNull( lone.GetNode( 0 ).graphics );
  }

  @Test
  public void DrawsNodesAndEdgesThatFollowThem()
  {
    // Node 2 has type 7, beyond the two icons, so CreateGraphics prints "Invalid node type" and
    // the type is reset to 0. The connection's start keeps Java's default of 0, so the edge runs
    // from node 0 to node 1.
    GlgGraphLayout.SetDefPalette( Palette( 2, true ) );
    GlgGraphConnection conn = new GlgGraphConnection();
    conn.end = 1;
    GlgGraphLayout layout =
      GlgGraphLayout.CreateFromData( 3, new int[] { 1, 0, 7 }, 1, new GlgGraphConnection[] { conn } );

    assertTrue( Printed( () -> layout.CreateGraphics( null, null ) ).contains( "Invalid node type" ) );
    assertEquals( 0, layout.GetNode( 2 ).type );
    // edge_group is viewport element 0, ahead of the nodes; with edges_on_top, as at the end of
    // this test, it is element 1.
    GlgObject viewport = layout.GetViewport();
    assertSame( layout.edge_group, viewport.GetElement( 0 ) );
    assertSame( layout.node_group, viewport.GetResourceObject( "NodeGroup" ) );
    // Icons are named and labelled by node index, not type: node 2 has type 0 yet is called Node2
    // with label "2".
    assertEquals( "Node2", layout.GetNode( 2 ).graphics.GetSResource( "Name" ) );
    assertEquals( "2", layout.GetNode( 2 ).graphics.GetSResource( "Group/Label/String" ) );

    // A node and an edge added after CreateGraphics get graphics at once, named by index as Node3
    // and Edge1.
    GlgGraphNode added = layout.AddNode( null, 0, null );
    GlgGraphEdge edge = layout.AddEdge( layout.GetNode( 2 ), added, null, 0, null );
    assertSame( added.graphics, layout.node_group.GetResourceObject( "Node3" ) );
    assertSame( edge.graphics, layout.edge_group.GetResourceObject( "Edge1" ) );
    // Moving the added node to x = 5 widens the extent. After Update it sits at display x 800, the
    // right end, and both edge polygons follow their nodes.
    added.position.x = 5.0;
    layout.Update();
    for( int i=0; i<2; i++ )
    {
      GlgGraphEdge drawn = layout.GetEdge( i );
      GlgPoint start = ( (GlgObject) drawn.graphics.GetElement( 0 ) ).GetGResource( null );
      GlgPoint end = ( (GlgObject) drawn.graphics.GetElement( 1 ) ).GetGResource( null );
      AssertAt( drawn.start_node.display_position.x, drawn.start_node.display_position.y, start );
      AssertAt( drawn.end_node.display_position.x, drawn.end_node.display_position.y, end );
    }
    AssertAt( 800, added.display_position.y, added.graphics.GetGResource( "Position" ) );

    // Empties the viewport and clears each node's graphics.
    layout.DestroyGraphics();
    assertEquals( 0, viewport.GetSize() );
    assertNull( layout.GetNode( 0 ).graphics );

    GlgGraphLayout on_top = Ring( 0, 1 );
    on_top.edges_on_top = true;
    on_top.CreateGraphics( null, null );
    assertSame( on_top.edge_group, on_top.GetViewport().GetElement( 1 ) );
  }

  @Test
  public void PickAndPlaceThroughTheDisplayMapping()
  {
    GlgGraphLayout.SetDefPalette( Palette( 1, true ) );
    // Positions span 0 to 2 on both axes, mapped onto -800..800; node 1's y of 1.0 is the middle,
    // so it maps to 0.
    GlgGraphLayout layout = Ring( 0, 1, 2 );
    double[][] positions = { { 0.0, 0.0 }, { 0.5, 1.0 }, { 2.0, 2.0 } };
    for( int i=0; i<3; i++ )
    {
      layout.GetNode( i ).position.x = positions[i][0];
      layout.GetNode( i ).position.y = positions[i][1];
    }
    layout.CreateGraphics( null, null );
    GlgGraphNode node = layout.GetNode( 1 );
    // Extent 0..2 onto -800..800: x = 0.5 maps to -400.
    AssertAt( -400, 0, layout.GetNodePosition( node ) );

    // A drawn object maps back to its node or edge; an edge's polygon belongs to no node, so
    // FindNode returns null.
    assertSame( node, layout.FindNode( node.graphics ) );
    assertSame( layout.GetEdge( 2 ), layout.FindEdge( layout.GetEdge( 2 ).graphics ) );
    assertNull( layout.FindNode( layout.GetEdge( 2 ).graphics ) );

    // Display (200, -400) maps back to (1.25, 0.5): (200 + 800) / 1600 * 2 = 1.25 and (-400 + 800)
    // / 1600 * 2 = 0.5. Edge 0 runs from node 0 to node 1, so its second point follows.
    layout.SetNodePosition( node, 200, -400, 0 );
    AssertAt( 200, -400, layout.GetNodePosition( node ) );
    AssertAt( 1.25, 0.5, node.position );
    AssertAt( 200, -400, ( (GlgObject) layout.GetEdge( 0 ).graphics.GetElement( 1 ) ).GetGResource( null ) );
  }
}
