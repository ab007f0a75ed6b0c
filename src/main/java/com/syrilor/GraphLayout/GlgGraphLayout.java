/*
 * Lays out a graph by simulated spring forces and, when a viewport is attached, mirrors node
 * positions into GLG graphics. Nodes and edges live in node_array and edge_array, and each node's
 * link_array lists its incident edges; AddEdge and DeleteEdge keep both sides in step. A caller
 * repeatedly calls SpringIterate, which reads the average temperature of movable nodes, runs
 * FixChains at two cooling thresholds, and calls SpringLayout to move each movable node along its
 * combined attraction, repulsion, gravity and random force, scaled by that node's temperature.
 * Positions are kept in free layout units; UpdateGraphics maps the bounding box of movable nodes
 * onto the dimensions rectangle to get display positions. CreateGraphics loads icons through
 * LoadPalette, clones node icons and ties each edge's end points to its nodes' "Position"
 * resources; CircularLayout places nodes on a unit circle instead of using springs.
 */
package com.syrilor.GraphLayout;

import com.syrilor.GlgCube;
import com.syrilor.GlgDynArray;
import com.syrilor.GlgObject;
import com.syrilor.GlgPoint;
import com.syrilor.GlgPolygon;
import com.syrilor.GlgViewport;

//--------------------------------------------------------------------------------
// GlgGraphLayout Class.
//--------------------------------------------------------------------------------

public class GlgGraphLayout
{
  /**
   * graph_type values for CreateRandom: RANDOM_GRAPH links random node pairs, CIRCULAR_GRAPH
   * builds chains that are closed into loops, STAR_GRAPH builds chains hung off existing nodes
   * without the closing edge.
   */
  public static final int RANDOM_GRAPH   = 0;
  public static final int CIRCULAR_GRAPH = 1;
  public static final int STAR_GRAPH     = 2;

  /**
   * Default icons shared by every layout, set by SetDefPalette through LoadPalette and used by
   * LoadPalette when a layout's own palette lacks an icon.
   */
  public static GlgObject DefNodeIcons;
  public static GlgObject DefEdgeIcon;
  public static GlgObject DefViewportIcon;
  static boolean DefPaletteLoaded = false;

  /**
   * MAX_ITERATION caps SpringIterate. The temperature thresholds are compared there with the
   * average movable-node temperature: spikes end at 0.40, and FixChains runs once at 0.50 and once
   * more at 0.40.
   */
  public int    MAX_ITERATION                = 1000000;
  public double SPIKES_END_TEMPERATURE       = 0.40;
  public double CHAIN_FIXING_TEMPERATURE1    = 0.50;
  public double CHAIN_FIXING_TEMPERATURE2    = 0.40;
  /**
   * C1 and C2 are the log-spring strength and rest length in AttractiveForce, each raised by the
   * edge's own attraction_C1/C2; C3 scales repulsion and C4 scales the step taken in SpringLayout.
   */
  public double ATTRACTION_C1                = 8.0;
  public double ATTRACTION_C2                = 1.00;
  public double REPULSION_C3                 = 512.0;
  public double STEP_C4                      = 2.0;
  /**
   * C5 to C7 drive AdjustTemperatureAndSkew; C8 and C9 set the pull toward the origin, with node
   * mass 1 + links * C9.
   */
  public double OSCILLATION_C5               = 0.05;
  public double SKEW_C6                      = 0.001;
  public double ROTATION_C7                  = 0.001;
  public double GRAVITATION_C8               = 0.2;
  public double MASS_C9                      = 1.0;
  /**
   * RAND_CONSTANT bounds each random force component to plus or minus its value;
   * RAND_SPIKE_THRESHOLD is the chance per node step of a spike of SPIKE_VALUE divided by the
   * node's temperature.
   */
  public double RAND_CONSTANT                = 2.0;
  public double CONNECT_C10                  = 1.0;
  public double RAND_SPIKE_THRESHOLD         = 0.01;
  public double SPIKE_VALUE                  = 5.0;
  /**
   * C11 and C12 bound the random sideways offset factor in FixChains; C13 is the pull toward an
   * external neighbor; C14 and C15 scale repulsion and gravity for nodes with no ordinary edges.
   */
  public double OFFSET_C11                   = 0.0;
  public double OFFSET_C12                   = 0.1;
  public double EXTERNAL_ATTRACTION_C13      = 10.0;
  public double SINGLE_REPULSION_C14         = 0.04;
  public double SINGLE_GRAVITY_C15           = 3.0;

  public GlgPoint center;                // Center of the virtual spring layout area
  public GlgObject node_array           = new GlgDynArray( 10, 0, 0 );  // dynamic array of nodes
                                         // filled in by the user and by AddNode
  public GlgObject edge_array           = new GlgDynArray( 10, 0, 0 );  // dynamic array of edges
                                         // filled in by the user and by AddEdge

  public GlgObject node_icons, edge_icon, viewport_icon, viewport, group, node_group,
                    edge_group;

  /**
   * Count graphics created so far; they number the "NodeN" and "EdgeN" names and node labels, and
   * are reset by CreateGraphics and DestroyGraphics.
   */
  public int node_count = 0, edge_count = 0;

  // The following is used in UpdateGraphics() to smooth out resizing the graph.
  // We can't change to a new extent if the change is too small, because
  // it causes a disconcerting ping pong effect, where the graph keeps
  // shifting back and forth due to some nodes being right at the border.
  public  GlgCube   extent;
  /**
   * old_extent keeps the previous extent for the smoothing test in UpdateGraphics; extent_set
   * records whether extent has been seeded from a first movable node during the current scan.
   */
  GlgCube   old_extent;
  boolean extent_set;
  
  /**
   * fix_chains is the untangle setting; fix_chains1 and fix_chains2 are one-shot flags cleared
   * when each FixChains pass runs and re-armed from fix_chains by Scramble and SetUntangle.
   * edges_on_top chooses which end of the group list edge_group is added to.
   */
  boolean fix_chains, fix_chains1, fix_chains2, edges_on_top;
  /**
   * Set when the layout has cooled or CircularLayout has run; SpringIterate then returns true at
   * once until IncreaseTemperature clears it.
   */
  public  boolean finished;

  public boolean enable_spikes;

  /**
   * Counts SpringLayout steps; it drives the update cadence and the MAX_ITERATION cap, and the
   * extent smoothing is skipped while it is 0.
   */
  public int iteration = 0;	
	
	/**
	 * SpringIterate calls Update every update_rate steps, so it must not be 0; values below 5 also
	 * enable extent smoothing. end_temperature is the average temperature at which the layout
	 * stops.
	 */
	public int    update_rate;
	public double end_temperature;
 
  public  GlgCube       dimensions;   // the allowed xy_border area.
  /**
   * z coordinate given to every display position and to positions written by CircularLayout and
   * CalculatePosition.
   */
  public  double         z;

  int              []random_list;          // permanent array of size_ of random indices
  GlgGraphNode []random_list_result;   // nodes in shuffled order
  /**
   * Length of both random arrays; CreateRandomNodeList reallocates them when the node count no
   * longer matches.
   */
  int             random_size;			
  
  // Scratch buffer
  GlgPoint force_buf;

  /**
   * Per-layout palette drawing read on CreateGraphics; LoadPalette looks in it for resources
   * "Node0", "Node1", ..., "Edge" and "Graph".
   */
  public GlgObject palette;

//--------------------------------------------------------------------------------
// Static interface.
//--------------------------------------------------------------------------------

// Use the following to create a random graph for debugging purposes.

public static GlgGraphLayout CreateRandom( int num_nodes, int gen_node_type, int graph_type )
{
// Builds a layout without graphics for testing. Every new node gets probability 1.0 so
// GetRandomConnectionNode accepts it on its first draw. When gen_node_type is above 1, nodes with
// more than two links get type 1 and the rest type 0; otherwise all nodes keep type 0.
int i, j, k, l;
GlgGraphLayout layout;
GlgGraphNode next_node, prev_node;

  layout = new GlgGraphLayout();

  switch( graph_type )
  { 
    case RANDOM_GRAPH:
      // Edge count is 1.5 times the node count, for example 15 edges for 10 nodes. A single node
      // has no other node to link to, so it gets none.
      l = num_nodes > 1 ? (int) (1.5 * num_nodes) : 0;

      for( i=0; i < num_nodes; i++ )
	  { 
	    next_node = layout.AddNode( null, 0, null );
		next_node.probability = 1.0;
	  }

      for(  i=0; i<l; i++ )
      {
		// The second pick excludes next_node, so no edge joins a node to itself here, though two
		// picks can repeat a pair already linked.
		next_node = layout.GetRandomConnectionNode( null, 0 );
		layout.AddEdge( next_node, layout.GetRandomConnectionNode( next_node, 0 ), null, 0, null );
      }
      break;

    case CIRCULAR_GRAPH:
    case STAR_GRAPH:
      // i advances inside the inner loop, one step per node added. The chunk size j is all nodes
      // when there are fewer than 5, 3 to num_nodes - 1 for 5 to 9 nodes, and 3 to 9 otherwise.
      for( i=0; i<num_nodes; )
	  {
	    if( num_nodes < 5 )
		{
		  j = num_nodes;
		}
		else if( num_nodes < 10 )
		{ 
		  j = (int) ( 3 + Math.random()*(num_nodes-3.0) );
		}
	    else 
		{
		  j = (int) ( 3 + Math.random() * 7 );
		}

		// A chunk that would leave 3 or fewer nodes absorbs them. For 20 nodes with i = 12 and j =
		// 6, 18 >= 17, so j becomes 8 and the last chunk ends at node 19.
		if ( i + j >= num_nodes - 3 )
		  j = num_nodes - i;

		// For the first chunk the array is empty, so prev_node is null and the chunk's first node
		// gets no incoming edge; later chunks hang off a random existing node.
		prev_node = layout.GetRandomConnectionNode( null, 0 );
	    for( k=0; k<j; k++ )
	    {
		  next_node = layout.AddNode( null, 0, null );
		  next_node.probability = 1.0;
		  i++;
		  if(prev_node != null)
		    layout.AddEdge( prev_node, next_node, null, 0, null );
		  prev_node = next_node;
		}

		// In a circular graph the first chunk is closed back to node 0, forming a ring. Later
		// chunks close to a node picked by GetRandomConnectionNode with index i - j, which limits
		// candidates to the chunk's first node and every node before it.
		if( graph_type != STAR_GRAPH )
		{
		  if( i == j )
		  {
		    next_node = layout.GetNode(0);
		  
		  }
		  else
		  next_node = layout.GetRandomConnectionNode(null,i-j);
		  layout.AddEdge( prev_node, next_node, null, 0, null );
		}
	  }

      break;
  }
  
  if( gen_node_type > 1 )
  {
    for( i=0; i<num_nodes; i++ )
	{ 
      next_node = layout.GetNode(i);
	  j = next_node.link_array != null ? next_node.link_array.GetSize() : 0;
	  if( j > 2 )
	    next_node.type = 1;
	  else
	    next_node.type = 0;
	}
  }

  return layout;
}

/**
 * Draws uniformly random indices until one is accepted, skipping its_node and accepting a node
 * with roughly its probability. An accepted node's probability drops to 1/(5 * links + 1), so busy
 * nodes are picked less often: a node with 2 links falls to 1/11. A positive index limits
 * candidates to indices 0 through index. Returns null when there are no nodes.
 */
public GlgGraphNode GetRandomConnectionNode( GlgGraphNode its_node, int index )
{
int i, j;
GlgGraphNode node;

  i = node_array != null ? node_array.GetSize() : 0;
  
  if( i == 0 )
    return null;

  while( true )
  { 
	// j always falls in 0 .. i-1.
	j = (int) (Math.random() * (i - 0.0001));
	if( index < 0? j == index : (index > 0 && j > index) )
	  continue;

    node = (GlgGraphNode) node_array.GetElement( j );
    if( ( node != its_node ) ) 
    {
      // The 0.001 slack means a probability of 1.0 is always accepted.
      if( node.probability >= Math.random() - 0.001 )
	  {
        node.probability = 1.0 / ( 5 * ( node.link_array != null ? node.link_array.GetSize() : 0 ) + 1 );
        break;
      }
    }
  }

  return node;
}

/**
 * conns[i].start and conns[i].end are indices into the order of nodes added here; a null node_args
 * gives every node type 0.
 */
public static GlgGraphLayout CreateFromData( int num_nodes, int[] node_args, int num_edges, GlgGraphConnection[] conns )
{
  GlgGraphLayout layout;
  int i;
  
  layout = new GlgGraphLayout();

  for( i=0; i<num_nodes; i++ )
    layout.AddNode( null, node_args != null ? node_args[i] : 0, null);
    
  for( i=0; i<num_edges; i++ )
    layout.AddEdge( (GlgGraphNode) layout.node_array.GetElement( conns[i].start ),
                    (GlgGraphNode) layout.node_array.GetElement( conns[i].end ), null, 0, null );

  return layout;
}	

/**
 * Defaults: a layout rectangle from -800 to 800 on each axis, an update every 30 steps, an end
 * temperature of 0.20, chain straightening on and spikes off.
 */
public GlgGraphLayout()
{
  center = new GlgPoint();
  node_count = edge_count = 0;
  viewport = group = node_group = edge_group = node_icons = edge_icon = null;

  fix_chains = fix_chains1 = true;
  fix_chains2 = true;
  finished = false;
  enable_spikes = false;

  extent_set = false;
  extent = new GlgCube();

  old_extent = new GlgCube();
  dimensions = new GlgCube();
  dimensions.p1.x = dimensions.p1.y = dimensions.p1.z = -800.0;
  dimensions.p2.x = dimensions.p2.y = dimensions.p2.z = 800.0;

  update_rate = 30;
  end_temperature = 0.20;
  edges_on_top = false;

  force_buf = new GlgPoint();
}

/**
 * A negative type marks the node external; external nodes are never moved or drawn and do not
 * repel others.
 */
public GlgGraphNode AddNode( GlgObject template, int type, Object data )
{
  GlgGraphNode node = new GlgGraphNode();

  node.data = data;
  node.template = template;
  node.type = type;

  if( type < 0 )
     node.external = true;

  // Random initial node position in the unit square.
  node.position.x = Math.random();
  node.position.y = Math.random();
  node.position.z = 0;
  // Until UpdateGraphics maps it, the display position equals the raw layout position.
  node.display_position.CopyFrom( node.position );
  node.temperature = 1.0;

  node_array.AddObjectToBottom( node );

  // Graphics are made at once only when graphics already exist; otherwise CreateGraphics makes
  // them for all nodes later.
  if( viewport != null )
    CreateNodeGraphics( node );
	
  return node;
}

/**
 * Each edge is added to both end nodes' link arrays; a negative type marks it external.
 */
public GlgGraphEdge AddEdge( GlgGraphNode start_node, GlgGraphNode end_node, GlgObject template, int type, Object data )
{
  GlgGraphEdge edge = new GlgGraphEdge();

  edge.data = data;
  edge.template = template;
  edge.type = type;

  if( type < 0 )
     edge.external = true;

  edge.start_node = start_node;
  edge.end_node = end_node;
  // Zero per-edge constants leave AttractiveForce with the global C1 and C2 alone.
  edge.attraction_C1 = edge.attraction_C2 = 0.0;
  edge_array.AddObjectToBottom( edge );

  if( start_node.link_array == null )
    start_node.link_array = new GlgDynArray( 10, 0, 0 );
  if( end_node.link_array == null )
    end_node.link_array = new GlgDynArray( 10, 0, 0 );
  start_node.link_array.AddObjectToBottom( edge );
  end_node.link_array.AddObjectToBottom( edge );

  // CreateEdgeGraphics ties the edge to its nodes' graphics, so both nodes must already have
  // graphics.
  if( viewport != null )
	CreateEdgeGraphics( edge );

  return edge;
}

/**
 * Incident edges are deleted back to front because DeleteEdge removes each one from this same
 * link_array while the loop walks it.
 */
public void DeleteNode( GlgGraphNode node )
{ 
int i;

  if( node.graphics != null ) 
    DestroyNodeGraphics( node );
  for( i=( node.link_array != null ? node.link_array.GetSize() : 0 ) - 1; i>=0; i-- )
  {
    DeleteEdge( (GlgGraphEdge) node.link_array.GetElement( i ) );
  }
  
  if( ( node.link_array != null ? node.link_array.GetSize() : 0 ) != 0 )
  { 
    Error( "Non-empty link list destroying a node." );
  }
  node.template = null;
  node.link_array = null;
  
  node_array.DeleteObject( node );
}

/**
 * Removes the edge from both end nodes' link arrays and from edge_array; the nodes stay.
 */
public void DeleteEdge( GlgGraphEdge edge )
{
  if( edge.graphics != null ) 
    DestroyEdgeGraphics( edge );
  edge.start_node.link_array.DeleteObject( edge );
  edge.end_node.link_array.DeleteObject( edge );
  edge.template = null;
  edge_array.DeleteObject( edge );
}

/**
 * Drops graphics and every array; node_array and edge_array become null, so no further node or
 * edge calls may be made on this layout.
 */
public void Destroy()
{
int i, size;

  if( viewport != null )
	DestroyGraphics();
	
  size = node_array != null ? node_array.GetSize() : 0;
  for( i = 0; i<size; i++ )
    ( (GlgGraphNode) node_array.GetElement( i ) ).link_array = null;
  
  palette = null;
  node_array = edge_array = null;
  node_group = edge_group = null;
  random_list = null;
  random_list_result = null;
  force_buf = null;
}

/**
 * Replaces the shared defaults; the drawing must hold "Node0", "Node1", ..., "Edge" and "Graph"
 * resources.
 */
public static void SetDefPalette( GlgObject def_palette )
{
  GlgGraphLayout.UnloadDefPalette();
  GlgGraphLayout.LoadPalette( null, def_palette, true );        
}

/**
 * Takes effect on the next CreateGraphics, which passes it to LoadPalette.
 */
public void SetPalette( GlgObject palette )
{
  this.palette = palette;
}

public static void UnloadDefPalette()
{
  if( !DefPaletteLoaded )
    return;
  
  DefNodeIcons = null;
  DefEdgeIcon = null;
  DefViewportIcon = null;
  DefPaletteLoaded = false;
}

public static void Terminate()
{
  GlgGraphLayout.UnloadDefPalette();
    
  DefNodeIcons = null;
  DefEdgeIcon = null;
  DefViewportIcon = null;
}

//--------------------------------------------------------------------------------
// Graphics Interface.
//--------------------------------------------------------------------------------

public void CreateGraphics( GlgObject viewport, GlgObject group )
{
// Builds graphics for the whole graph and adds node_group and edge_group to the target group.
int i, size;
GlgGraphEdge edge;

  // A null viewport keeps the current one, which LoadPalette may supply from the palette or
  // create.
  if( viewport != null )
    this.viewport = viewport;

  // Must come before any node graphics, since it supplies node_icons and edge_icon.
  GlgGraphLayout.LoadPalette( this, palette, false );

  // Without both a viewport and a group, the viewport itself becomes the target group.
  if( viewport == null || group == null )
    this.group = this.viewport;
  else
    this.group = group;
  
  // Resetting the counters restarts names at Node0 and Edge0.
  node_count = edge_count = 0;
  
  size = node_array != null ? node_array.GetSize() : 0;
  for( i=0; i<size; i++ )
  {
    GlgGraphNode node = (GlgGraphNode)node_array.GetElement( i );
    CreateNodeGraphics( node );
  }
  if( node_group != null ) 
    this.group.AddObjectToBottom( node_group );
  
  // Edges come after nodes because each edge is tied to its nodes' "Position" resources.
  size = edge_array.GetSize();
  for( i=0; i<size; i++ )
  {
    edge = (GlgGraphEdge)edge_array.GetElement( i );
    CreateEdgeGraphics( edge );
  }
  if( edge_group != null )
  { 
    // edges_on_top adds edge_group at the bottom end of the group list, otherwise at the top end.
    if (edges_on_top)
      this.group.AddObjectToBottom (edge_group);
    else
      this.group.AddObjectToTop( edge_group );
  }
  
  // Sets the "Position" of every node graphic from the current layout.
  UpdateGraphics();
}

/**
 * A node's template is used as its graphic as-is; otherwise the icon for its type is cloned. A
 * type outside the icon list reports an error and falls back to icon 0.
 */
public void CreateNodeGraphics( GlgGraphNode node )
{                                  
  if( node.external )
    return;
  if( node.template != null ) 
  {
    node.graphics = node.template;
  }
  else
  {
	GlgObject node_icon;
	int i;
	    	
	if( node_icons == null )
	{ 
	  Error( "No node icons found." );
	  return;
	}
	
	i = node_icons.GetSize();
    if( node.type < 0 || node.type >= i )
    {
      Error( "Invalid node type" );
      node.type = 0;
    }
    node_icon = (GlgObject)node_icons.GetElement( node.type );
	
    node.graphics = node_icon.CloneObject( 1);
	
	// The name and the label text both use node_count, so node 3 is named "Node3" and shows "3".
	String name = "Node" + node_count;
	node.graphics.SetSResource( "Name", name );
	
	GlgObject string_obj = node.graphics.GetResourceObject( "Group/Label/String" );
	if( string_obj != null )
	  string_obj.SetSResource( null, "" + node_count );
  }
  
  // Created on first use, with room for the current node count.
  if( node_group == null ) 
  { 
    node_group = new GlgDynArray( 1, (node_array != null ? node_array.GetSize() : 0), 0 );
    node_group.SetSResource( "Name", "NodeGroup" );
  }
  node_group.AddObjectToBottom( node.graphics );
  node_count++;
}

/**
 * A template is used as the edge graphic as-is; otherwise the edge icon is cloned and its two
 * points are tied to the end nodes' positions, so the edge moves with the nodes without per-edge
 * updates.
 */
public void CreateEdgeGraphics( GlgGraphEdge edge )
{
  if( edge.external ) 
    return;
  if( edge.template != null )
  { 
    edge.graphics = edge.template;
  }
  else
  {
    if( edge_icon == null )
	{ 
      Error( "No edge icon found." );
      return;
	}
	
    edge.graphics = edge_icon.CloneObject( 1 );
    edge.graphics.SetSResource( "Name", "Edge" + edge_count );
	
    // Constrain virtual points of the edge polygon to nodes.
	((GlgObject)edge.graphics.GetElement(0)).ConstrainObject( edge.start_node.graphics.GetResourceObject("Position") );
    ((GlgObject)edge.graphics.GetElement(1)).ConstrainObject( edge.end_node.graphics.GetResourceObject("Position") );
  }
  
  if( edge_group == null ) 
  { 
    edge_group = new GlgDynArray( 1, (edge_array != null ? edge_array.GetSize() : 0), 0 );
    edge_group.SetSResource( "Name", "EdgeGroup" );
  }
  // Edges go to the top end of edge_group, unlike nodes, which go to the bottom end of node_group.
  edge_group.AddObjectToTop( edge.graphics );
  edge_count++;
}

/**
 * Detaches the node graphic from node_group; external nodes have none.
 */
public void DestroyNodeGraphics( GlgGraphNode node )
{
  if( node.external )
    return;
  node_group.DeleteObject( node.graphics );
  node.graphics = null;
}

public void DestroyEdgeGraphics( GlgGraphEdge edge )
{
  if( edge.external )
    return;
  edge_group.DeleteObject( edge.graphics );
  edge.graphics = null;
}

/**
 * Clears every graphic reference, removes both groups from group and forgets the viewport and
 * icons, so the next CreateGraphics loads the palette again.
 */
public void DestroyGraphics()
{
int i, size;

  size = node_array != null ? node_array.GetSize() : 0;
  for( i=0; i<size; i++ )
	((GlgGraphNode)node_array.GetElement(i)).graphics = null;

  if( node_group != null )
  {
    group.DeleteObject( node_group );
    node_group = null;
  }
  
  size = edge_array.GetSize();
  for( i=0; i<size; i++ )
  {
	((GlgGraphEdge)edge_array.GetElement(i)).graphics = null;
  }
  if( edge_group != null )
  {
    group.DeleteObject( edge_group );
    edge_group = null;
  }

  viewport_icon = viewport = group = node_icons = edge_icon = null;
  node_count = edge_count = 0;
}

/**
 * Finds the node whose graphic is this object by reference, by linear scan; null when none
 * matches.
 */
public GlgGraphNode FindNode( GlgObject pointer )
{
int i, size;
GlgGraphNode node;
  
  size = node_array != null ? node_array.GetSize() : 0;
  for( i=0; i<size; i++ )
   {
     node = (GlgGraphNode) node_array.GetElement( i );
     if( node.graphics == pointer )
       return node;
   }
   return null;
}

public GlgGraphEdge FindEdge( GlgObject pointer )
{
int i, size;
GlgGraphEdge edge;
  
  size = edge_array != null ? edge_array.GetSize() : 0;
  for( i=0; i<size; i++ )
  {
    edge = (GlgGraphEdge) edge_array.GetElement( i );
    if( edge.graphics == pointer )
      return edge;
  }
   return null;
}

/**
 * Out-of-range indexes print an error and return null instead of throwing.
 */
public GlgGraphNode GetNode( int index )
{
  if( index < 0 || index >= node_array.GetSize() )
  {
    Error( "Invalid node index." );
    return null;
  }
  return (GlgGraphNode) node_array.GetElement( index );
}

public GlgGraphEdge GetEdge( int index )
{
  if( index < 0 || index >= edge_array.GetSize() )
  {
    Error( "Invalid edge index." );
    return null;
  }
  return (GlgGraphEdge) edge_array.GetElement( index );
}

/**
 * Returns -1, after printing an error, when the node is not in the layout.
 */
public int GlgGraphGetNodeIndex( GlgGraphNode node )
{
  int index = node_array.GetIndex( node );
  
  if( index == -1 ) 
    Error( "Can't find graph node." );
     
  return index;
}

public int GlgGraphGetEdgeIndex( GlgGraphEdge edge )
{
  int index = edge_array.GetIndex( edge );
  
  if( index == -1 ) 
    Error( "Can't find graph edge." );
     
  return index;
}

//--------------------------------------------------------------------------------
// Internal Interface.
//--------------------------------------------------------------------------------

static void LoadPalette( GlgGraphLayout layout, GlgObject new_palette, boolean load_default_palette )
{ 
// With load_default_palette set, fills the shared defaults from new_palette; otherwise fills this
// layout's icons from new_palette when one is given, then fills gaps from the defaults.
int i;
GlgObject node_icon, edge_icon, viewport_icon, node_icons;

  if( load_default_palette || new_palette != null )
  {
    node_icons = node_icon = edge_icon = viewport_icon = null;

    if( new_palette == null )
    {
      Error( "NULL palette drawing." );
      return;
    }
    
    // Icons are read as Node0, Node1, ... until the first missing name, so a gap ends the list.
    for( i=0; ; i++ )
    {
      node_icon = new_palette.GetResourceObject( "Node" + i );
      if( node_icon == null )
        break;
      if( node_icons == null ) 
        node_icons = new GlgDynArray( 1, 0, 0 );
      node_icons.AddObjectToBottom( node_icon );
    }
    edge_icon = new_palette.GetResourceObject( "Edge" );
    viewport_icon = new_palette.GetResourceObject( "Graph" );

    if( load_default_palette )
    {
      GlgGraphLayout.DefNodeIcons = node_icons;
      GlgGraphLayout.DefEdgeIcon = edge_icon;
      GlgGraphLayout.DefViewportIcon = viewport_icon;
      GlgGraphLayout.DefPaletteLoaded = true;
    }
    else
	{
      layout.node_icons = node_icons;
      layout.edge_icon = edge_icon;
      layout.viewport_icon = viewport_icon;
    }
  }

  // Fallback order per icon: the layout's own, then the default; a missing edge icon becomes a
  // bare two-point polygon, and a missing viewport becomes the "Graph" icon or else a new white
  // viewport.
  if( !load_default_palette )
  {
    if( layout.node_icons == null ) 
      layout.node_icons = DefNodeIcons;

    if( layout.edge_icon == null ) 
      layout.edge_icon = DefEdgeIcon;

    if( layout.viewport_icon == null ) 
      layout.viewport_icon = DefViewportIcon;

    if( layout.edge_icon == null )
      layout.edge_icon = new GlgPolygon( 2, null );
    
    if( layout.viewport == null ) 
    {
      layout.viewport = layout.viewport_icon;
      if( layout.viewport == null ) 
      {
        layout.viewport = new GlgViewport( null );
        layout.viewport.SetSResource( "Name", "Graph" );
        layout.viewport.SetDResource( "HasResources", 1.0 );
        layout.viewport.SetGResource( "FillColor", 1.0, 1.0, 1.0 );
      }
    }
  }
}

// SpringLayout() moves all nodes one step. 
public void SpringLayout()
{                                        
int i, size;
GlgGraphNode node;

  // A fresh random order each step keeps any node from always moving first; positions change in
  // place, so later nodes see earlier nodes' new positions.
  CreateRandomNodeList();
  
  size = random_size;
  for( i=0; i<size; i++ )
  {
    node = random_list_result[i];

    if( node.anchor || node.external )
      continue;
	
    ComputeNodeImpulse( node );
    AdjustTemperatureAndSkew( node );
    // The impulse has unit length unless a spike hit, so a node at temperature 1 moves 2 layout
    // units.
    node.position.x += STEP_C4 * node.impulse.x * node.temperature;
    node.position.y += STEP_C4 * node.impulse.y * node.temperature;
    // Saved for the next step's turn-angle test in AdjustTemperatureAndSkew.
    node.old_impulse.CopyFrom( node.impulse );
  }
}

/**
 * Orders non-external nodes along long paths and spaces them evenly on the unit circle, then marks
 * the layout finished.
 */
public void CircularLayout()
{                                        
int i, size, node_num;
GlgGraphNode node;
GlgObject vertices;
ReturnValue rvalue = new ReturnValue();

  size = node_array != null ? node_array.GetSize() : 0;
  vertices = new GlgDynArray( 10, size, 0 );
	
  // Clears node_used on every node and counts nodes with non-negative type.
  for( i=0, node_num=0; i<size; i++ )
  {
    node = (GlgGraphNode) node_array.GetElement( i );
    node.node_used = false;

    if( node.type < 0 ) 
      continue;

    node_num++;
  }

  // Each unused node starts a run that keeps stepping to the neighbor FindMaxPath picks until none
  // is left unused.
  for( i=0; i<size; i++ )
  {
    node =  (GlgGraphNode) node_array.GetElement( i );
    
	if( node.node_used || node.type < 0 )
      continue;

	node.node_used = true;
    vertices.AddObjectToBottom( node );

	while( true )
	{
	  // Find a maximum path not yet in the list of vertices.
	  node = FindMaxPath( node, rvalue );
	  if( node == null )
	  {
	    break;
	  }
	  else
	  { 
	    node.node_used = true;
        vertices.AddObjectToBottom( node );
	  }
	}
  }

  // Each counted node should appear in vertices exactly once.
  if( vertices.GetSize() != node_num )
    Error( "Circular layout logic failure." );

  for( i=0; i<node_num; i++ )
  {
    node = (GlgGraphNode) vertices.GetElement( i );

	if( node.type < 0 )
      continue;
	  
	// Node i sits at 360/n * i degrees, converted to radians; with 4 nodes the points are (1,0),
	// (0,1), (-1,0) and (0,-1).
	node.position.x = Math.cos( (360.0 / node_num * i) / (180.0 / Math.PI) );
	node.position.y = Math.sin( (360.0 / node_num * i) / (180.0 / Math.PI) );
	node.position.z = z;
  }
  
  // finished is set so SpringIterate leaves the circle alone.
  Update();
  finished = true;
}

/**
 * Depth-first search over unused, non-external neighbors. It returns the neighbor that starts the
 * longest simple path and stores that path's edge count in result.lvalue; ties keep the first
 * neighbor. Each neighbor is marked used only during its own recursion, so every simple path is
 * tried. For A-B-C from A, C scores 0 and B scores 1, so A scores 2 and B is returned.
 */
GlgGraphNode FindMaxPath( GlgGraphNode node, ReturnValue result )
{
int i, size;
int max_length = -1, path_length = 0;
GlgGraphNode max_node = null, other_node;
GlgGraphEdge edge;
  
  size = node.link_array != null ? node.link_array.GetSize() : 0;
  
  // No links: length 0 and no next node.
  if( size == 0 )
  {
    if( result != null )
      result.lvalue = path_length;
	  
    return null;
  }

  for( i=0; i<size; i++ )
  {
    edge = (GlgGraphEdge)node.link_array.GetElement( i );
	
    if( edge.type < 0 )
      continue;

	other_node = edge.start_node == node? edge.end_node : edge.start_node;
	
	if ( other_node == node || other_node.node_used || other_node.type < 0 )
      continue;

    other_node.node_used = true;
    FindMaxPath( other_node, result );
	path_length = result.lvalue;
    other_node.node_used = false;

    if( path_length > max_length )
    {
      max_length = path_length;
      max_node = other_node;
    }
  }

  // With no usable neighbor max_length is still -1, so a dead end scores 0.
  if( result != null )
	result.lvalue = max_length+1;
	
  return max_node;
}

/**
 * Computes the layout-space bounding box of movable nodes, then maps every node, including
 * anchored and external ones, into display space and sets its graphic's "Position".
 */
public void UpdateGraphics()
{
int i, size;
GlgGraphNode node;

  old_extent.CopyFrom( extent );
  extent_set = false;
  
  size = node_array.GetSize();
  for( i=0; i<size; i++ )
  { 
    node = (GlgGraphNode) node_array.GetElement( i );
    if( node.anchor || node.external )
      continue;

    if( !extent_set )
    {
      extent_set = true;
      extent.p1.x = node.position.x;
      extent.p1.y = node.position.y;
      extent.p1.z = 0;
      extent.p2.CopyFrom( extent.p1 );
    }
    else
    {
      extent.p1.x = extent.p1.x < node.position.x ? extent.p1.x : node.position.x;
      extent.p1.y = extent.p1.y < node.position.y ? extent.p1.y : node.position.y;
      extent.p2.x = extent.p2.x > node.position.x ? extent.p2.x : node.position.x;
      extent.p2.y = extent.p2.y > node.position.y ? extent.p2.y : node.position.y;
    }
  }

  // Smoothing applies only with update_rate below 5 after the first step, and only when all four
  // sides moved less than 10% of their own value. For example, p1.x going from -10 to -10.5
  // changes by 0.5/10.5, about 0.048, so the old extent is kept.
  if( viewport != null && update_rate < 5 && iteration != 0 && 

      // Prevent excessive shifts of the graph if not enough changes.
      Math.abs( extent.p1.x - old_extent.p1.x  ) / Math.abs( extent.p1.x ) < 0.10 && 
      Math.abs( extent.p2.x - old_extent.p2.x  ) / Math.abs( extent.p2.x ) < 0.10 &&
      Math.abs( extent.p1.y - old_extent.p1.y  ) / Math.abs( extent.p1.y ) < 0.10 &&
      Math.abs( extent.p2.y - old_extent.p2.y  ) / Math.abs( extent.p2.y ) < 0.10
      )
    extent.CopyFrom( old_extent );
	
  // Edge graphics follow through their point ties, so only node graphics are updated here.
  for( i=0; i<size; i++ )
  { 
    node = (GlgGraphNode) node_array.GetElement( i );
    CalculateDisplayPosition( node );

    if( node.graphics != null )
      node.graphics.SetGResource( "Position", node.display_position.x, node.display_position.y, node.display_position.z );
  }
}

/**
 * alpha is the turn from the new impulse to the old one, in [0, 360). Within 45 degrees of
 * straight on or straight back, temperature is multiplied by 1 + C5 * cos(alpha): 1.05 when
 * continuing, 0.95 when reversing. A sideways turn instead adds C6 * sin(alpha) to skew and takes
 * C7 * |skew| off the temperature; at 90 degrees the skew grows by 0.001.
 */
void AdjustTemperatureAndSkew( GlgGraphNode node )
{
double alpha = GetAngle( node.old_impulse, node.impulse );

  if( ( alpha < 45 ) || ( alpha > 315 ) || ( alpha > 135 && alpha < 225) )
    node.temperature *= (1.0 + OSCILLATION_C5 * Math.cos( alpha / (180 / Math.PI) ) );
  else 
  { 
    node.skew += SKEW_C6 * Math.sin( alpha / (180 / Math.PI) );
    node.temperature -= ROTATION_C7 * Math.abs( node.skew );
  }
  // Temperature is floored at 0.
  if( node.temperature < 0 )
    node.temperature = 0;  
}

/**
 * Sums every force on the node into node.impulse and normalizes it. force_buf is shared scratch
 * space that each force helper overwrites, so each result is added before the next helper is
 * called.
 */
void ComputeNodeImpulse( GlgGraphNode node )
{
GlgPoint impulse;
int size, i, j, connect_count = 0, external_connect_count = 0;
GlgGraphEdge edge;
GlgGraphNode other_node;

  impulse = node.impulse;

  impulse.x = 0.0;
  impulse.y = 0.0;
  impulse.z = 0.0;

  // Compute attractive forces between vertex in question and all
  // vertices that share edge with it.

  size = node.link_array != null ? node.link_array.GetSize() : 0;
  for (j = 0; j < size; j++)
  {
    edge = (GlgGraphEdge) node.link_array.GetElement(j);

    // Edges are counted by kind so nodes tied only to external edges can be treated apart.
    if (edge.external)
      external_connect_count++;
    else
      connect_count++;

    // For a self-loop the other node is the node itself, so AttractiveForce sees distance 0 and
    // gives a random push.
    other_node = edge.start_node;
    if( other_node == node )
      other_node = edge.end_node;

    AddVector(impulse,AttractiveForce(edge, node, other_node, force_buf));
  }

  // Calculate repulsive forces for the (x, y) position of the node 
  // with respect to all other vertices in the system.

  size = node_array != null ? node_array.GetSize() : 0;
  for( i=0; i<size; i++ )
  {
    other_node = (GlgGraphNode) node_array.GetElement( i );
 
    // External nodes do not repel.
    if( ( other_node == node ) || ( other_node.external ) )
      continue;
	  
    RepulsiveForce(node, other_node, force_buf);
	
    // Scale down the repulsion force if no connection nodes 
	// are present.
         
    if( connect_count == 0 )
      MultiplyVector(force_buf, SINGLE_REPULSION_C14);
	  
    AddVector( impulse, force_buf );
  }

  // Compute the gravitional force which is larger for vertices with 
  // more links.

  GravitionalForce(node, force_buf);
         
  // Scale the gravity if the node has only external connections.

  if( connect_count == 0 && external_connect_count != 0 )
    MultiplyVector(force_buf, SINGLE_GRAVITY_C15);
	
  AddVector(impulse, force_buf);

  // Compute the random force.

  AddVector(impulse, RandomForce(force_buf));
 
  // Only the direction survives; step length comes from temperature in SpringLayout.
  Normalize(impulse);

  // Spikes cancel the temperature in the step: a spike impulse of 5/T times the step factor 2 * T
  // gives a move of 10 units at any temperature above 0.0001.
  if( !enable_spikes )
    return;

  // Get rid of oscillations with random spikes.

  if ( Math.random() < RAND_SPIKE_THRESHOLD )
  {
    // Temperature cannot be smaller than 0.0001, to cause a finite-size spike.
    MultiplyVector(impulse, SPIKE_VALUE / ( ( node.temperature > 0.0001 ? node.temperature : 0.0001 ) ) );
  }
}

// Normalize vector only if it's length is not 0.
void Normalize( GlgPoint v )
{
double length = Length( v );

  if( length != 0 )
    DivideVector( v, length );
}

/**
 * u is v's neighbor across edge. An external neighbor pulls v with fixed strength C13 along the
 * direction of u's position from the origin, ignoring where v is.
 */
GlgPoint AttractiveForce( GlgGraphEdge edge, GlgGraphNode v, GlgGraphNode u, GlgPoint buf )
{
double distance;

  if( u.external ) // this node is external.
  {
    buf.CopyFrom( u.position );
    Normalize(buf);
    MultiplyVector(buf, EXTERNAL_ATTRACTION_C13);
    return buf;
  }

  // buf now holds u minus v, pointing from v toward its neighbor.
  distance = Distance( v.position, u.position, buf );// the distance will be in buffer
  // Coincident nodes get a random push of up to 10 on each axis, toward positive x and y.
  if( distance == 0.0 )
  {
    buf.x = Math.random() * 10.0;
    buf.y = Math.random() * 10.0;
    buf.z = 0.0;
  }
  else
  {
	// Log spring. buf holds u - v with length d, so the force magnitude is C1*ln(d/C2). It
	// attracts when d > C2 and pushes apart when d < C2. With the defaults at d = 2 the magnitude
	// is 8*ln 2, about 5.55.
    
    // Per-edge attraction constants are added to the global ones.
    MultiplyVector(buf, ((ATTRACTION_C1+edge.attraction_C1)/distance) * Math.log(distance / (ATTRACTION_C2+edge.attraction_C2)));
  }
  return buf;
}


/**
 * Scans only v's links; true when any of them touches u.
 */
public boolean NodesConnected( GlgGraphNode v, GlgGraphNode u )
{
int i, size;
GlgGraphEdge edge;

  size = v.link_array != null ? v.link_array.GetSize() : 0;
  for( i=0; i<size; i++ )
  {
    edge = (GlgGraphEdge) v.link_array.GetElement( i );
    if( edge.start_node == u || edge.end_node == u )
      return true;
  }
  
  return false;
}

/**
 * buf becomes v minus u, pointing away from u, scaled by C3/d^3, so the magnitude is C3/d^2:
 * 512/16 = 32 at distance 4.
 */
GlgPoint RepulsiveForce( GlgGraphNode v, GlgGraphNode u, GlgPoint buf )
{
double distance;
							 
  distance = Distance( u.position, v.position, buf );
  if( distance == 0.0 )
  {
    buf.x = Math.random() * 10.0;
    buf.y = Math.random() * 10.0;
    buf.z = 0.0;
  }
  else
    MultiplyVector(buf, REPULSION_C3 / ( distance * distance * distance ) );
  return buf;
}

/**
 * Each of x and y is uniform in [-RAND_CONSTANT, RAND_CONSTANT].
 */
GlgPoint RandomForce( GlgPoint buf )
{
  buf.x = RAND_CONSTANT * ( -1.0 + 2.0 * Math.random() );
  buf.y = RAND_CONSTANT * ( -1.0 + 2.0 * Math.random() );
  buf.z = 0.0;

  return buf;
}

/**
 * Pulls toward the origin in proportion to distance and mass; a node with 3 links at (10, 0) has
 * mass 4 and gets (-8, 0).
 */
GlgPoint GravitionalForce( GlgGraphNode v, GlgPoint buf )
{
double mass;

  mass = 1.0 + ( v.link_array != null ? v.link_array.GetSize() : 0 ) * MASS_C9;
 
  buf.x = 0.0;
  buf.y = 0.0;
  buf.z = 0.0;

  SubtractVector(buf, v.position);
  MultiplyVector(buf, GRAVITATION_C8 * mass);
 
  return buf;
}

// AverageTemperature() returns the average temperature of the movable nodes.
double AverageTemperature()
{
GlgGraphNode node;
double temperatureSum = 0;
int n = 0, i, size;

  size = node_array != null ? node_array.GetSize() : 0;

  for( i=0; i<size; i++ )
  {
    node = ( GlgGraphNode ) node_array.GetElement( i );

    if( node.anchor || node.external )
      continue;

    n++;

	temperatureSum += node.temperature;
  }

  return temperatureSum / n;
}

/**
 * Shuffles node order by drawing from a shrinking pool of indices; the arrays are reused while the
 * node count stays the same.
 */
void CreateRandomNodeList()
{
int size = node_array.GetSize(), i, index, skip;

  if ( random_list == null || random_size != size ) 
  {
    random_size = size;
    random_list = new int[size];
    random_list_result = new GlgGraphNode[size];
  }
  
  for( i=0; i<size; i++ )
    random_list[i] = i;

  skip = 0;
  // Each pick is from the first size - skip entries, and the last still-unused entry is moved into
  // the picked slot, so no index repeats. With size 3, picking index 0 moves entry 2 into slot 0
  // for the next draw from slots 0 and 1.
  for( i=0; i<size; i++ )
  {
    index = (int) (Math.random() * (size - skip - 0.0001));
    random_list_result[i] = (GlgGraphNode) node_array.GetElement( random_list[index] );
    random_list[index] = random_list[size-1-skip];
    skip++;
  }
}

/**
 * The vector helpers change their first argument in place and return it, so calls can be nested.
 */
GlgPoint AddVector( GlgPoint v1, GlgPoint v2 )
{
  v1.x += v2.x;
  v1.y += v2.y;
  v1.z += v2.z;

  return v1;
}

GlgPoint SubtractVector( GlgPoint v1, GlgPoint v2 )
{
  v1.x -= v2.x;
  v1.y -= v2.y;
  v1.z -= v2.z;

  return v1;
}

GlgPoint MultiplyVector( GlgPoint v1, double d )
{
  v1.x *= d;
  v1.y *= d;
  v1.z *= d;

  return v1;
}

GlgPoint DivideVector( GlgPoint v1, double d )
{
  v1.x /= d;
  v1.y /= d;
  v1.z /= d;

  return v1;
}

/**
 * With a buffer, stores point2 minus point1 in it and returns its length; callers rely on that
 * direction.
 */
double Distance( GlgPoint point1, GlgPoint point2, GlgPoint buf )
{
double dx, dy, dz, d;

  if (buf != null)
  {
    buf.x = point2.x - point1.x;
    buf.y = point2.y - point1.y;
    buf.z = point2.z - point1.z;
    return Length(buf);
  }

  dx = point2.x - point1.x;
  dy = point2.y - point1.y;
  dz = point2.z - point1.z;

  d = ( dx * dx + dy * dy + dz * dz );
  return ( Math.sqrt( d ) );
}

double Length( GlgPoint v1 )
{
  return Math.sqrt(v1.x * v1.x + v1.y * v1.y + v1.z * v1.z);
}

// Returns positive vector angle in degrees [ 0 .. 360 ]
double GetVectorAngle( GlgPoint p1 )
{
double angle, w;

  // A zero-length vector gets the angle 0.
  w = p1.x * p1.x + p1.y * p1.y;

  if( w == 0 )
    angle = 0.0;
  else
    angle = Math.acos( p1.x / Math.sqrt( w ) );
  
  // acos only covers 0 to pi, so vectors below the x axis are reflected: (0, -1) gives 270
  // degrees.
  if( p1.y < 0 )
    angle = 2*Math.PI - angle;

  return ( angle / Math.PI ) * 180.0;
}

// Returns the angle between two vector in degrees [ 0 .. 360 ]
double GetAngle( GlgPoint v1, GlgPoint v2 )
{
double  alpha;

  alpha = GetVectorAngle(v1) - GetVectorAngle(v2);
  
  if( alpha < 0 )
    alpha += 360.0;
    
  return alpha;
}

// Returns the angle between two vector in degrees [ 0 .. 180 ]
double GetAngle180( GlgPoint v1, GlgPoint v2 )
{
double denominator, cos_val;
  
  // If one of the vectors is 0, the angle is 90.
  denominator = ( v1.x * v1.x + v1.y * v1.y + v1.z * v1.z ) *
                ( v2.x * v2.x + v2.y * v2.y + v2.z * v2.z );

  if( denominator == 0 )
    cos_val = 0;
  else
    cos_val = (v1.x * v2.x + v1.y * v2.y + v1.z * v2.z)/ Math.sqrt(denominator);

  // Rounding can push the cosine slightly past the range of acos, so it is clamped.
  if( cos_val <= -1.0 )
    cos_val = -1.0;
  else if( cos_val > 1.0 )
    cos_val = 1.0;
  return ( Math.acos( cos_val ) / Math.PI ) * 180.0;
}

// Update recalculates all nodes' display positions and redraws
// the viewport.
public void Update()
{
  UpdateGraphics(); 
  if( viewport != null )
    viewport.Update();
}

// SpringIterate() performs one layout iteration.
//                   Returns true if the layout is finished (converged or
//                   MAX_ITERATION is reached), otherwise returns false.
public boolean SpringIterate()
{
double t_average;

  if( finished )
    return true;

  // This case returns true on every later call without setting finished.
  if( iteration >= MAX_ITERATION ) // Can't converge.
  {
    Error( "Stopped: can't converge in required number of iterations. " );
    Update();
   return true;
  }

  // Get the average temperature.
  t_average = AverageTemperature();

  // Spikes stop once cooling reaches SPIKES_END_TEMPERATURE and are not turned back on here.
  if( enable_spikes && t_average <= SPIKES_END_TEMPERATURE )
    enable_spikes = false;

  // Fix the drawing.
  if( fix_chains1 && t_average <= CHAIN_FIXING_TEMPERATURE1 )
  {                                       
    // Each pass is cleared before FixChains runs, so it happens once per cooling; a big drop in
    // temperature can trigger both passes in one call.
    fix_chains1 = false;
	FixChains();
  }

  // Fix the drawing.
  if( fix_chains2 && t_average <= CHAIN_FIXING_TEMPERATURE2 )
  {                                       
    fix_chains2 = false;
	FixChains();
  }                                       

  // The end test comes after the FixChains passes and before a step, so the call that finishes
  // moves nothing.
  if( t_average <= end_temperature )
  {
    finished = true;
    Update();
    return true;
  }
 
  SpringLayout();

  iteration++;

  // Redraws every update_rate steps; update_rate must be nonzero for this modulo.
  if( iteration % update_rate == 0 )
    Update();
  return false;
}

/**
 * Absolute mode resets every node, anchored and external ones too, to 1.0. Otherwise movable nodes
 * double, and those at or below end_temperature jump to twice it so a node stuck at 0 can move
 * again: with end_temperature 0.20, 0 becomes 0.40 and 0.3 becomes 0.6. iteration is not reset.
 */
public void IncreaseTemperature( boolean absolute )
{
int i, size;
GlgGraphNode node;

  size = node_array != null ? node_array.GetSize() : 0;
 
  for( i=0; i<size; i++ )
  {
    node = (GlgGraphNode) node_array.GetElement( i );

    if( absolute )
    {
      node.temperature = 1.0;
      continue;
    }
    
    if( node.anchor || node.external )
      continue;

    if( node.temperature <= end_temperature )
      node.temperature = 2 * end_temperature;
    else
      node.temperature *= 2;
  }

  finished = false;
}

public void Scramble()
{
int i, size;
GlgGraphNode node;

  size = node_array != null ? node_array.GetSize() : 0;
 
  for( i=0; i<size; i++ )
  {
    node = (GlgGraphNode) node_array.GetElement( i );
	
    // Anchored nodes are scattered too; only external ones keep their positions.
    if( node.external )
      continue;

    // Node position.
    node.position.x = Math.random();
    node.position.y = Math.random();
    node.position.z = 0.0;
  }
  
  // Re-arms both FixChains passes from the untangle setting before reheating.
  fix_chains1 = fix_chains;
  fix_chains2 = fix_chains;
  IncreaseTemperature(true);
}

// The following adjusts chains of nodes with two links each that are
// attracted to each other on a line. When these chains are positioned using
// the regular attraction/repulsion algorithm, they can be both attracted and
// repulsed so it causes the drawing to be somewhat distorted. This routine
// is invoked to achieve a better drawing by repositioning a chain of nodes
// on a line that goes thru the anchor points at the endpoints of the chain.

void FixChains()
{
int i, j, k, size;
GlgGraphNode node, chain_start_node, chain_end_node, prev_node, last_node, next_node;
GlgGraphEdge ptr;
GlgPoint  first_node_position;
boolean end_reached = false;
boolean junction_found = false;
int chain_length; 
double offset_factor;

  chain_end_node = last_node = chain_start_node = null;

  size = node_array != null ? node_array.GetSize() : 0;
  for( i=0; i<size; i++ )
  {
    node = (GlgGraphNode) node_array.GetElement( i );
    // Since && binds tighter than ||, a node qualifies with three or more links, or as the last
    // node while junction_found is false.
    if ( (( node.link_array != null ? node.link_array.GetSize() : 0 ) ) >= 3 || i == ( node_array != null ? node_array.GetSize() : 0 ) - 1 &&
         !junction_found )
    {
      // Node is the center of the junction, it's connected to a chain
      // or is last in the node list.
      // Continue traversing all the node edges and reposition the chains.

      for( j=0; j< ( node.link_array != null ? node.link_array.GetSize() : 0 ); j++ )
      {
        // Go over all node edges, and position all chains found.
        ptr = (GlgGraphEdge) node.link_array.GetElement( j );
        // Flags stop a chain between two junctions from being walked again from its far end;
        // GetNextChainNode sets them on edges it crosses.
        if( ptr.flag )
          continue;
        
        ptr.flag = true;  // Mark the edge as proccessed.
        chain_start_node = node;
        chain_length = 0;
        end_reached = false;
        last_node = node;
        prev_node = null;
      
        // Walks until a node without exactly two links, which ends the chain; end_reached is set
        // when that node is a leaf.
        for( ; ; )
        { 
          next_node = GetNextChainNode( last_node, ptr, prev_node );
          
          // A walk that returns to its start is a cycle, so the last node reached closes the
          // chain. So does a dead end (null), where a node's two links both lead back.
          if( next_node == chain_start_node || next_node == null )
          { 
            chain_end_node = last_node;
            break;
          }
          
          prev_node = last_node;
          last_node = next_node;
          chain_length++;
          
          if ( ( ( last_node.link_array != null ? last_node.link_array.GetSize() : 0 ) ) != 2 )
          {
            chain_end_node = last_node;
            end_reached = ( last_node.link_array != null ? last_node.link_array.GetSize() : 0 ) == 1;
            break;
          }
        }

        // Start fixing the chain.
        if( chain_length > 1 )
        {
          // Chains with at least two steps are repositioned by walking them again from the start.
          first_node_position = null;
          last_node = chain_start_node;
          prev_node = null;

          // The offset factor is uniform between C11 and C12, 0 to 0.1 by default.
          offset_factor = OFFSET_C11 + Math.random() * ( OFFSET_C12 -  OFFSET_C11 );

          // Interior nodes are k = 1 .. chain_length - 1; a chain ending in a leaf also runs k =
          // chain_length.
          for( k=1; k<chain_length+(end_reached ?1:0); k++)
          { 
            // When the chain ends in a leaf node, the leaf is repositioned too.

            next_node = GetNextChainNode( last_node, ptr, prev_node );
            prev_node = last_node;
            last_node = next_node;
            if( k == 1 )
            {
              // Copied before the first chain node is moved, since that node is repositioned in
              // this same loop.
              first_node_position = new GlgPoint( last_node.position );
            }
            // Anchored and external nodes stay where they are, as in SpringLayout.
            if( last_node.anchor || last_node.external )
              continue;
            if( !end_reached )
            {
              // Offset perpendicular to the chain's start-end line.
              double x_diff = chain_end_node.position.x - chain_start_node.position.x;
              double y_diff = -( chain_end_node.position.y - chain_start_node.position.y );

              // Node k sits k/chain_length of the way from start to end, plus the start-end vector
              // turned 90 degrees times the offset factor. With start (0,0), end (4,0), length 4
              // and factor 0.1, node 1 goes to (1, 0.4).
              last_node.position.x = ( chain_start_node.position.x * ( chain_length - k )  + 
                                chain_end_node.position.x * k ) / 
                                ( chain_length ) + ( y_diff ) * offset_factor;
              last_node.position.y = ( chain_start_node.position.y * ( chain_length - k )  + 
                                chain_end_node.position.y * k ) / 
                                ( chain_length ) + ( x_diff ) * offset_factor;
              last_node.position.z = 0;
            }
            else // Chain ends in a leaf: pull the nodes toward the first chain node's direction.
            {
              // Each node moves 0.2 * k / chain_length of the way from the start toward the first
              // node's old spot. With start (0,0), first (10,0) and length 5, node 1 lands at
              // (0.4, 0) and node 5 at (2, 0).
              last_node.position.x = ( chain_start_node.position.x * ( chain_length - k * 0.2 )  + 
                                first_node_position.x * 0.2 * k ) / 
                                ( chain_length );
              last_node.position.y = ( chain_start_node.position.y * ( chain_length - k * 0.2 )  + 
                                first_node_position.y * 0.2 * k ) / 
                                ( chain_length );
              last_node.position.z = 0;
            }
          }
        }
      }
    }
  }

  // End of node array. Set all flags back to false.

  size = edge_array != null ? edge_array.GetSize() : 0;
  // Clearing the flags lets the next call walk every chain again.
  for( i=0; i<size; i++ )
    ( (GlgGraphEdge) edge_array.GetElement( i ) ).flag = false;
}            

/**
 * A node with more than two links leaves through ptr; otherwise the node's first edge that does
 * not lead back to prev_node is taken and flagged. Returns null for a node with no links or when
 * every edge leads back, as at a leaf reached from its neighbor.
 */
GlgGraphNode GetNextChainNode( GlgGraphNode node, GlgGraphEdge ptr, GlgGraphNode prev_node )
{
GlgGraphEdge ptr2;
  int size, j;

  if( ( node.link_array != null ? node.link_array.GetSize() : 0 ) == 0 )
    return null;
  if( ( node.link_array != null ? node.link_array.GetSize() : 0 ) > 2 ) 
  {                                                                       
    // The edge was used to reach this node.
    ptr.flag = true;
    if (ptr.start_node == node)
      return ptr.end_node;
    else
      return ptr.start_node;
  }       
  
  // Loop thru all edges of the current node.
  size = node.link_array != null ? node.link_array.GetSize() : 0;
  for( j=0; j<size; j++ )
  {
    ptr2 = (GlgGraphEdge) node.link_array.GetElement( j );
    
    // Skip the edge leading back to the previous node.
    if( ( ptr2.start_node == node && ptr2.end_node == prev_node ) || 
       ( ptr2.start_node == prev_node && ptr2.end_node == node ) )
      continue;
    ptr2.flag = true;
    if (ptr2.start_node == node)
	  return ptr2.end_node;
    else
      return ptr2.start_node;
  }
  return null;
}

//-------------------------------------------------------------------------------
// Internal Interface.
//-------------------------------------------------------------------------------

// Convenience routine to set both node display position and it's
// corresponding position in layout.
public void SetNodePosition( GlgGraphNode node, double x, double y, double z )
{
  // Maps the display position back to layout units through the current extent, so the node stays
  // put on the next UpdateGraphics while the extent is unchanged.
  node.display_position.x = x;
  node.display_position.y = y;
  node.display_position.z = z;

  CalculatePosition( node );
  
  if( node.graphics != null )
    node.graphics.SetGResource( "Position", x, y, z );
}

/**
 * Maps extent linearly onto dimensions; a zero-width extent sends every node to the low edge. With
 * extent x from -2 to 2 and dimensions from -800 to 800, x = 1 gives 0.75 of the width, which is
 * 400.
 */
void CalculateDisplayPosition( GlgGraphNode node )
{
double x, y;

  x = extent.p2.x - extent.p1.x == 0 ? 0 :( 
          ( node.position.x - extent.p1.x ) / ( extent.p2.x - extent.p1.x )
      );
  x = dimensions.p1.x + ( dimensions.p2.x - dimensions.p1.x ) * x;

  y = extent.p2.y - extent.p1.y == 0 ? 0 : (
          ( node.position.y - extent.p1.y ) / ( extent.p2.y - extent.p1.y )
      );
  y = dimensions.p1.y + ( dimensions.p2.y - dimensions.p1.y ) * y;

  node.display_position.x = x;
  node.display_position.y = y;
  node.display_position.z = z;
}

/**
 * Inverse of CalculateDisplayPosition: display x 400 maps back to 1 in that same setup, and z
 * comes from the layout field rather than the display value.
 */
void CalculatePosition( GlgGraphNode node )
{
double x, y;
  
  x = dimensions.p2.x - dimensions.p1.x == 0 ? 0 : ( 
          ( node.display_position.x - dimensions.p1.x ) / ( dimensions.p2.x - dimensions.p1.x )
      );
  x = extent.p1.x + ( extent.p2.x - extent.p1.x ) * x;
  
  y = dimensions.p2.y - dimensions.p1.y == 0 ? 0 : (
          ( node.display_position.y - dimensions.p1.y ) / ( dimensions.p2.y - dimensions.p1.y )
      );
  y = extent.p1.y + ( extent.p2.y - extent.p1.y ) * y;
  
  node.position.x = x;
  node.position.y = y;
  node.position.z = z;
}

/**
 * Returns a new point, so changing it does not move the node.
 */
public GlgPoint GetNodePosition( GlgGraphNode node )
{
  return new GlgPoint( node.display_position );
}

public GlgObject GetViewport()
{
  return viewport;
}

GlgObject GlgGraphGetGroup()
{
  return group;
}

public boolean GetUntangle()
{
  return fix_chains;
}

/**
 * Also re-arms both FixChains passes for the current cooling.
 */
public void SetUntangle( boolean fix_chains )
{
  this.fix_chains = fix_chains;
  this.fix_chains1 = fix_chains;
  this.fix_chains2 = fix_chains;
}

/**
 * Errors are printed to standard output only; callers continue afterward.
 */
public static void Error( String error_string )
{
  System.out.println("GlgGraphLayout Error: " + error_string);
}

//-----------------------------------------------------------------------------
// Debugging.
//-----------------------------------------------------------------------------

void PrintGraphInfo()
{
int i;
GlgGraphNode node;

  WriteLine( "Graph Size: " + (node_array != null ? node_array.GetSize() : 0));
  for( i=0; i<(node_array != null ? node_array.GetSize() : 0); i++)
  {
    node = (GlgGraphNode) node_array.GetElement( i );
    WriteLine( "Node: " + i + "lnks: " + ((node.link_array != null ? node.link_array.GetSize() : 0)) + " temp: " + node.temperature + " skew: " + node.skew + " imp: " + node.old_impulse.x + " " + node.old_impulse.y + " pos: " + node.position.x + " " + node.position.y );
  }
}

void WriteLine( String s )
{
  System.out.println( s );
}

} // class GlgGraphLayout
