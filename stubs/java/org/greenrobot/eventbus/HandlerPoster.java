/*
 * Stand-in for the main-thread poster of the "eventbus" Android library (org.greenrobot:eventbus),
 * which the build does not have (see android/AndroidComponentsImpl): each event for a MAIN-thread
 * subscription is delivered by a message on the main looper, in the order posted.
 */
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster extends Handler implements Poster {
    private final EventBus eventBus;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        super(looper);
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        post(() -> eventBus.invokeSubscriber(pendingPost));
    }
}
