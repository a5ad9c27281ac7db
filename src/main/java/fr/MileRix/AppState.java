/*
 * An empty final class that declares no fields and no methods.
 */
package fr.MileRix;

public final class AppState {
}
