// Stand-in for Borland's JBCL class of this name, which no registry serves; written from how this
// project calls it.
package com.borland.jbcl.layout;

/**
 * Names a pane of PaneLayout. This project only ever adds one component at position "Root", which
 * PaneLayout fills the container with, so the values need not be kept.
 */
public class PaneConstraints
{
  public PaneConstraints(String name, String splitComponentName, String position, float proportion)
  {
  }
}
