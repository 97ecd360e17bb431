// Stand-in for Borland's JBCL class of this name, which no registry serves; written from how this
// project calls it.
package com.borland.jbcl.layout;

/**
 * Where XYLayout puts a component: x and y inside the container's insets, and a width and height
 * where -1 means the component's preferred size.
 */
public class XYConstraints
{
  int x;
  int y;
  int width;
  int height;

  public XYConstraints(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
