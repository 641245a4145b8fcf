package app.ui.billing;

import app.listeners.MarkerInterface;

/**
 * Click target of a product row; holds the ProductAdapter whose SKUs are purchased.
 */
public class ProductClickWrapper implements MarkerInterface {
  /**
   * Read back in ProductViewHolder.onClick, which casts the holder's listener to this type.
   */
  public final ProductAdapter adapter;

  public ProductClickWrapper(ProductAdapter adapter) {
    this.adapter = adapter;
  }
}
