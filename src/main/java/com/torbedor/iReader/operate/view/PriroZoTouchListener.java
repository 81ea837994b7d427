/*
 * Follows a drag of PriroZo's float view over the trash area. A gesture is tracked only from its
 * ACTION_DOWN, through the shared touching flag. While dragging, overlapping the trash shrinks the
 * float view, gives haptic feedback and highlights the trash, and moving off it restores them.
 * Releasing while the float view is in state 1 hides it. Every tracked event also goes to
 * TrashView, and returning false leaves the event to the float view.
 */
package com.torbedor.iReader.operate.view;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

class PriroZoTouchListener implements View.OnTouchListener {

    final PriroZo owner;

    PriroZoTouchListener(PriroZo priroZo) {
        owner = priroZo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (owner.menuOpen) {
            // With the menu open every event becomes a cancel, so a new drag cannot start and one
            // in progress ends and clears touching.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        final int action = ev.getAction();
        if (action != MotionEvent.ACTION_DOWN && !owner.touching) {
            return false;
        }
        // Read before setStateShrink below, so the checks compare against the state from before
        // this event.
        final int dragState = owner.floatView.getState();
        if (action == MotionEvent.ACTION_DOWN) {
            owner.touching = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            final boolean overTrash = owner.isOverlappingTrash();
            final boolean wasDragging = dragState == 1;
            if (overTrash) {
                owner.floatView.setStateShrink();
            }
            if (overTrash && !wasDragging) {
                owner.floatView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                owner.trashView.setHighlight(true);
            } else if (!overTrash && wasDragging) {
                owner.floatView.setStateShow();
                owner.trashView.setHighlight(false);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            owner.touching = false;
            // Release acts only when the float view was in state 1 before this event.
            if (dragState == 1) {
                owner.floatView.hide();
                owner.trashView.setHighlight(false);
            }
        }
        owner.trashView.onFloatTouchEvent(ev);
        // when return true, FloatView cannot concern positive events.
        return false;
    }
}
