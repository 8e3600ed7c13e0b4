/*
 * Carries dialog results to whoever observes this ViewModel. A caller builds an Event with
 * EventBuilder, giving the Action taken, an optional dialog tag and an optional payload, and
 * passes it to issueEvent. issueEvent pushes it into the held LiveEvent, and observers read it
 * through getEvent. Because Event's constructor is private, EventBuilder is the only way to create
 * an Event outside this class.
 */
package com.alratia.converter_base.dialog.interactor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

public class DialogInteractor extends ViewModel {
    /**
     * Fluent builder in which dialogTag and payload stay null unless set. build can be called more
     * than once, and each call makes a new Event from the current values.
     */
    public static class EventBuilder {
        private Action action;
        private String dialogTag;
        private Object payload;

        public EventBuilder(Action action) {
            this.action = action;
        }

        public EventBuilder dialogTag(String dialogTag) {
            this.dialogTag = dialogTag;
            return this;
        }

        public EventBuilder payload(Object payload) {
            this.payload = payload;
            return this;
        }

        public Event build() {
            return new Event(action, dialogTag, payload);
        }
    }

    public enum Action {
        POSITIVE,
        PASSWORD,
        CANCEL
    }


    /**
     * Fields are set only in the private constructor and exposed only through getters, so an Event
     * cannot be changed after build.
     */
    public static class Event {
        private Action action;
        private String dialogTag;
        private Object payload;

        private Event(Action action, String dialogTag, Object payload) {
            this.action = action;
            this.dialogTag = dialogTag;
            this.payload = payload;
        }

        public Action getAction() {
            return action;
        }

        public String getDialogTag() {
            return dialogTag;
        }

        public Object getPayload() {
            return payload;
        }
    }

    /**
     * getEvent exposes this as plain LiveData, whose setValue is protected, so in this class only
     * issueEvent writes to it.
     */
    private LiveEvent<Event> event = new LiveEvent<>();

    public void issueEvent(Event event) {
        this.event.setValue(event);
    }

    public LiveData<Event> getEvent() {
        return event;
    }
}
