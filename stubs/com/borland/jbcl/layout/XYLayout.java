// Stand-in for Borland's JBCL class of this name, which no registry serves; written from how this
// project calls it.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Puts each component at the x and y of its XYConstraints; its preferred size covers every
 * component plus the insets.
 */
public class XYLayout implements LayoutManager2
{
  private Hashtable constraints = new Hashtable();

  public void addLayoutComponent(Component comp, Object constr)
  {
    if (constr instanceof XYConstraints)
    {
      constraints.put(comp, constr);
    }
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
    constraints.remove(comp);
  }

  private Dimension sizeOf(Component comp, XYConstraints c)
  {
    Dimension pref = comp.getPreferredSize();
    return new Dimension(c.width < 0 ? pref.width : c.width,
                         c.height < 0 ? pref.height : c.height);
  }

  private XYConstraints constraintsOf(Component comp)
  {
    XYConstraints c = (XYConstraints) constraints.get(comp);
    return c != null ? c : new XYConstraints(0, 0, -1, -1);
  }

  public void layoutContainer(Container parent)
  {
    Insets in = parent.getInsets();
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component comp = parent.getComponent(i);
      XYConstraints c = constraintsOf(comp);
      Dimension d = sizeOf(comp, c);
      comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
    }
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    int width = 0;
    int height = 0;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component comp = parent.getComponent(i);
      XYConstraints c = constraintsOf(comp);
      Dimension d = sizeOf(comp, c);
      width = Math.max(width, c.x + d.width);
      height = Math.max(height, c.y + d.height);
    }
    Insets in = parent.getInsets();
    return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent)
  {
    return 0.5f;
  }

  public void invalidateLayout(Container parent)
  {
  }
}
