package l8;

import com.calbeza.component.uiEvents.UIEventMessageType;

/**
 * A message on the event bus as its receivers see it: its type and its payload.
 */
public interface UIEvent {
    UIEventMessageType getUIEventType();

    Object getDataObject();
}
