// Stand-in for Borland's JBCL class of this name, which no registry serves; written from how this
// project calls it.
package com.borland.jbcl.layout;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Every use in this project adds one component at position "Root", which fills the container; the
 * preferred size is that component's plus the insets. BorderLayout's center does just that.
 */
public class PaneLayout extends BorderLayout
{
  public void addLayoutComponent(Component comp, Object constr)
  {
    super.addLayoutComponent(comp, CENTER);
  }
}
