// Stand-in for the graphics toolkit's object, which no registry serves: only the members that the
// layout, its example and its tests call. Every object is an ordered list of elements with named
// resources and a value of its own; the renderer is not rebuilt, so nothing is drawn.
package com.syrilor;

import java.util.ArrayList;

public class GlgObject
{
  String name;                 // the resource Name
  Object value;                // own value: a String (S), a Double (D) or a GlgPoint (G)
  ArrayList<Object> elements;
  ArrayList<GlgObject> resources = new ArrayList<GlgObject>();

  GlgObject( int initial_size )
  {
    elements = new ArrayList<Object>( initial_size );
  }

  public int GetSize()
  {
    return elements.size();
  }

  public Object GetElement( int index )
  {
    return elements.get( index );
  }

  // Returns -1 when the object is not an element.
  public int GetIndex( Object object )
  {
    return elements.indexOf( object );
  }

  public void AddObjectToBottom( Object object )
  {
    elements.add( object );
  }

  public void AddObjectToTop( Object object )
  {
    elements.add( 0, object );
  }

  public void DeleteObject( Object object )
  {
    elements.remove( object );
  }

  // Resolves a path such as "Group/Label/String" one name at a time, through the resources and
  // then the elements; null when a step is missing.
  public GlgObject GetResourceObject( String path )
  {
    return FindResource( path, false );
  }

  // A null path is the object itself; with create, missing steps are made as resources.
  GlgObject FindResource( String path, boolean create )
  {
    GlgObject object = this;

    for( String step : path == null ? new String[ 0 ] : path.split( "/" ) )
    {
      GlgObject next = object.FindStep( step );
      if( next == null )
      {
        if( !create )
          return null;
        next = new GlgObject( 0 );
        next.name = step;
        object.resources.add( next );
      }
      object = next;
    }
    return object;
  }

  GlgObject FindStep( String step )
  {
    for( GlgObject resource : resources )
      if( step.equals( resource.name ) )
        return resource;
    for( Object element : elements )
      if( element instanceof GlgObject && step.equals( ( (GlgObject) element ).name ) )
        return (GlgObject) element;
    return null;
  }

  // A null name sets the object's own value; a missing resource is created.
  public void SetSResource( String name, String value )
  {
    if( "Name".equals( name ) )
      this.name = value;
    else
      FindResource( name, true ).value = value;
  }

  public void SetDResource( String name, double value )
  {
    FindResource( name, true ).value = value;
  }

  // A G value is changed in place, so the objects constrained to it follow.
  public void SetGResource( String name, double x, double y, double z )
  {
    GlgObject object = FindResource( name, true );

    if( !( object.value instanceof GlgPoint ) )
      object.value = new GlgPoint();
    GlgPoint point = (GlgPoint) object.value;
    point.x = x;
    point.y = y;
    point.z = z;
  }

  public String GetSResource( String name )
  {
    if( "Name".equals( name ) )
      return this.name;
    GlgObject object = FindResource( name, false );
    return object == null ? null : (String) object.value;
  }

  public GlgPoint GetGResource( String name )
  {
    GlgObject object = FindResource( name, false );
    return object == null ? null : new GlgPoint( (GlgPoint) object.value );
  }

  // Makes this object share the attribute's value, as a constraint does.
  public void ConstrainObject( GlgObject attribute )
  {
    value = attribute.value;
  }

  // Every clone here is a full copy: elements and resources are copied, none shared.
  public GlgObject CloneObject( int clone_type )
  {
    GlgObject copy = new GlgObject( elements.size() );

    copy.name = name;
    copy.value = value instanceof GlgPoint ? new GlgPoint( (GlgPoint) value ) : value;
    for( Object element : elements )
      copy.elements.add( element instanceof GlgObject ? ( (GlgObject) element ).CloneObject( clone_type ) : element );
    for( GlgObject resource : resources )
      copy.resources.add( resource.CloneObject( clone_type ) );
    return copy;
  }

  // The redraw: the renderer is not rebuilt, so there is nothing to draw.
  public void Update()
  {
  }
}
