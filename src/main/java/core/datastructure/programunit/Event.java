package core.datastructure.programunit;

import java.io.Serializable;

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
    final int prime = 31;
    int result = 1;
    result = prime * result + (eventName == null ? 0 : eventName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Event other = (Event) obj;
    if (eventName == null) {
      if (other.eventName != null)
        return false;
    } else if (!eventName.equals(other.eventName))
      return false;
    return true;
  }

}
