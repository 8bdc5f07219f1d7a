/*
 * Holds one event as parsed from the server, with a getter and a setter for each field. Every
 * value is kept as text and nothing is checked or converted on the way in. Event_Adapter reads
 * these fields to fill a row and passes each of them as an Intent extra to the details screen.
 */
package com.obvitia.Setter_Getter;

/**
 * Plain holder for one event as the server sends it. Every field is a String, EventDayLeft too.
 */
public class Events {

    private String EventId;

    private String Title;

    private String Content;

    private String Location;

    private String EventDate;

    private String EventTime;

    private String InvitationType;

    /**
     * Event_Adapter compares this value as text. "0" shows as Today, and any other value, such as
     * "3", shows as "3 Days Left".
     */
    private String EventDayLeft;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public String getInvitationType() {
        return InvitationType;
    }

    public void setInvitationType(String invitationType) {
        InvitationType = invitationType;
    }

    public String getEventDayLeft() {
        return EventDayLeft;
    }

    public void setEventDayLeft(String eventDayLeft) {
        EventDayLeft = eventDayLeft;
    }
}
