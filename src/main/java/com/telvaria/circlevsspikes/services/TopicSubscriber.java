/*
 * Subscribes the device to the Firebase Cloud Messaging topic "app" when onToggle gets true, and
 * unsubscribes it when onToggle gets false. Both paths check the topic name and throw
 * IllegalArgumentException if it is rejected, so callers of onToggle see that exception. They then
 * pass one tagged string to the messaging FirebaseInstanceId: "S!app" to subscribe and "U!app" to
 * unsubscribe.
 */
package com.telvaria.circlevsspikes.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telvaria.circlevsspikes.observer.ActiveListener;

public final class TopicSubscriber implements ActiveListener {
    @Override
    public final void onToggle(boolean subscribe) {
        if (subscribe) {
            // subscribe to the "app" topic
            com.google.firebase.messaging.a_2 messaging = com.google.firebase.messaging.a_2.a();
            String topic = "app";
            // The literal "app" has no /topics/ prefix, so topic stays "app". substring(8) drops
            // exactly the eight characters of "/topics/".
            if ("app".startsWith("/topics/")) {
                Log.w("FirebaseMessaging",
                        "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in subscribeToTopic.");
                topic = "app".substring(8);
            }
            if (topic == null || !com.google.firebase.messaging.a_2.a.matcher(topic).matches()) {
                // The message's fixed text is 78 characters, 20 before the topic and 58 after, so
                // this capacity fits it exactly; for "app" it is 81.
                int capacity = String.valueOf(topic).length() + 78;
                String message = new StringBuilder(capacity).append("Invalid topic name: ").append(topic)
                        .append(" does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}").toString();
                throw new IllegalArgumentException(message);
            }
            FirebaseInstanceId instanceId = messaging.b;
            String prefix = String.valueOf("S!");
            String suffix = String.valueOf(topic);
            // Produces "S!app". The bare prefix would be sent only for an empty topic.
            instanceId.a(suffix.length() != 0 ? prefix.concat(suffix) : new String(prefix));
            return;
        }
        // unsubscribe from the "app" topic
        com.google.firebase.messaging.a_2 messaging = com.google.firebase.messaging.a_2.a();
        String topic = "app";
        if ("app".startsWith("/topics/")) {
            Log.w("FirebaseMessaging",
                    "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in unsubscribeFromTopic.");
            topic = "app".substring(8);
        }
        if (topic == null || !com.google.firebase.messaging.a_2.a.matcher(topic).matches()) {
            int capacity = String.valueOf(topic).length() + 78;
            String message = new StringBuilder(capacity).append("Invalid topic name: ").append(topic)
                    .append(" does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}").toString();
            throw new IllegalArgumentException(message);
        }
        FirebaseInstanceId instanceId = messaging.b;
        // Same as the subscribe path except for the "U!" tag, so the string sent here is "U!app".
        String prefix = String.valueOf("U!");
        String suffix = String.valueOf(topic);
        instanceId.a(suffix.length() != 0 ? prefix.concat(suffix) : new String(prefix));
    }
}
