package com.jaldano.floatview;

/**
 * A source whose state can be reported to an attached {@link ToggleListener}.
 */
public interface ToggleSource extends LifecycleListener {
  /**
   * Basic listener interface.
   *
   */
  interface ToggleListener {
    /**
     * Invoked with the current state.
     *
     * @param state the current state
     */
    void onToggle(boolean state);
  }
}
