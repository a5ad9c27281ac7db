/*
 * Purchase outcomes; fromIndex maps 0 to 2 by ordinal and anything else to CANCELED.
 */
package fr.MileRix;

public enum PurchaseResult {
  PURCHASED,
  CANCELED,
  REFUNDED;

  public static PurchaseResult fromIndex(final int i) {
    final PurchaseResult[] values = values();
    return i >= 0 && i < values.length ? values[i] : CANCELED;
  }
}
