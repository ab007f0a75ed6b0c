// The library's one short example: a ring graph laid out with springs, then on a circle.
// Run: mvn -q compile && java -cp target/classes example/GraphLayoutExample.java [node count]
import com.syrilor.GlgDynArray;
import com.syrilor.GlgObject;
import com.syrilor.GlgPoint;
import com.syrilor.GlgPolygon;
import com.syrilor.GraphLayout.GlgGraphLayout;
import com.syrilor.GraphLayout.GlgGraphNode;

public class GraphLayoutExample
{
  public static void main( String[] args )
  {
    // Defaults to 12 nodes; a first argument that is not an integer makes parseInt throw
    // NumberFormatException.
    int num_nodes = args.length > 0 ? Integer.parseInt( args[0] ) : 12;

    // A palette with two node icons and an edge icon, made out of the toolkit's objects.
    GlgObject palette = new GlgDynArray( 1, 0, 0 );
    // Builds two icons, Node0 and Node1. Each gets a Position point at the origin and an empty
    // label string under Group/Label, so the paths that PrintGraph reads back exist.
    for( int i=0; i<2; i++ )
    {
      GlgObject node_icon = new GlgDynArray( 1, 0, 0 );
      node_icon.SetSResource( "Name", "Node" + i );
      node_icon.SetGResource( "Position", 0.0, 0.0, 0.0 );
      node_icon.SetSResource( "Group/Label/String", "" );
      palette.AddObjectToBottom( node_icon );
    }
    // A two-point polygon named Edge. PrintGraph reads its two point elements as the edge's ends.
    GlgObject edge_icon = new GlgPolygon( 2, null );
    edge_icon.SetSResource( "Name", "Edge" );
    palette.AddObjectToBottom( edge_icon );
    // Set before CreateGraphics runs. In the tests, a layout with no node icons at all prints an
    // error and its nodes get no graphics.
    GlgGraphLayout.SetDefPalette( palette );

    // The tests check that a CIRCULAR_GRAPH of this kind is connected from node 0 and that every
    // node has at least two links.
    GlgGraphLayout layout = GlgGraphLayout.CreateRandom( num_nodes, 2, GlgGraphLayout.CIRCULAR_GRAPH );
    layout.CreateGraphics( null, null );

    // SpringIterate returns true once the layout is finished, so this empty loop steps until then.
    // In the tests it also returns true at MAX_ITERATION, after printing an error.
    while( !layout.SpringIterate() )
      ;
    System.out.println( "Spring layout finished after " + layout.iteration + " iterations." );
    PrintGraph( layout );

    layout.CircularLayout();
    System.out.println( "Circular layout:" );
    PrintGraph( layout );
  }

  /**
   * Prints each node's icon name, label and display position, then each edge's two ends as held by
   * its polygon's points.
   */
  static void PrintGraph( GlgGraphLayout layout )
  {
    for( int i=0; i<layout.node_array.GetSize(); i++ )
    {
      GlgGraphNode node = layout.GetNode( i );
      System.out.println( "  " + node.graphics.GetSResource( "Name" ) + " label " +
                          node.graphics.GetSResource( "Group/Label/String" ) + " at " +
                          Format( layout.GetNodePosition( node ) ) );
    }
    for( int i=0; i<layout.edge_group.GetSize(); i++ )
    {
      GlgObject edge = (GlgObject) layout.edge_group.GetElement( i );
      System.out.println( "  " + edge.GetSResource( "Name" ) + " from " +
                          Format( ( (GlgObject) edge.GetElement( 0 ) ).GetGResource( null ) ) + " to " +
                          Format( ( (GlgObject) edge.GetElement( 1 ) ).GetGResource( null ) ) );
    }
  }

  /**
   * Keeps one decimal, so a point at (-400.04, 12.0) prints as (-400.0, 12.0).
   */
  static String Format( GlgPoint point )
  {
    return String.format( "(%.1f, %.1f)", point.x, point.y );
  }
}
