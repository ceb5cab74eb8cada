/*
 * End action for a swipe spring-back on API 16 and up; it does nothing.
 */
package com.belvibex.newsAlarm.listanim;

class EmptyRunnable implements Runnable {
    final SwipeDismissTouchListener owner;

    EmptyRunnable(SwipeDismissTouchListener touchListener) {
        owner = touchListener;
    }

    public void run() {
    }


}
