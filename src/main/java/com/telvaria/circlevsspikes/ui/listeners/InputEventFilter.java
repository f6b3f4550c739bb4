/*
 * Lazily created singleton that reports every InputEvent as handled and ignores other event types.
 * dispose clears the cached instance so the next getInstance builds a new one.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Disposable;

// Shared listener that consumes every input event.
public final class InputEventFilter implements EventListener, Disposable {

   private static InputEventFilter instance = null;

   @Override
   public final boolean handle(Event event) {
      return event instanceof InputEvent;
   }

   private InputEventFilter() {
   }

   public static InputEventFilter getInstance() {
      if (instance == null) {
         instance = new InputEventFilter();
      }

      return instance;
   }

   @Override
   public final void dispose() {
      // Only drops the static reference; actors already holding the old instance keep it.
      instance = null;
   }
}
