package core.datastructure.programunit;

import java.io.Serializable;
import java.util.Objects;

/**
 * The name of an event that program units react to. It is used as a map key, so equality and
 * hash use the name only. The constant any stands for the event "any", whose program units apply
 * to every event.
 */
public final class Event implements Serializable {

  private static final long serialVersionUID = 1L;
  private final String eventName;

  public final static Event any = new Event("any");

  public Event(String eventName) {
    this.eventName = eventName;
  }

  public String getEventName() {
    return eventName;
  }

  @Override
  public String toString() {
    return "Event [eventName=" + eventName + "]";
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(eventName);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Event && Objects.equals(eventName, ((Event) obj).eventName);
  }

}
