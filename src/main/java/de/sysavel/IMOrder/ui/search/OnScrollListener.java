package de.sysavel.IMOrder.ui.search;

/**
 * Listener fuer Aenderungen der Scroll-Position
 */
public interface OnScrollListener {
  /**
   * The new values come first, then the previous ones.
   */
  public void onScrollChanged(int l, int t, int oldl, int oldt);
}
