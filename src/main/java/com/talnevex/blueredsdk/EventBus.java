package com.talnevex.blueredsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Lightweight in-process event bus for SDK events.
 *
 * <p>Listeners register for typed events and receive callbacks when the matching event is posted.
 */
class EventBus {
	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static EventBus instance;
	/**
	 * Listeners are called in registration order; one registered twice receives each event twice.
	 */
	private List<EventListener> listeners;

	private EventBus() {
		listeners = new ArrayList<>();
	}

	public static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/**
	 * Dispatch a communication data error to all listeners.
	 *
	 * @param evento data error event
	 */
	public void post(EventComDataError evento) {
		// Every post method rereads the size on each pass, so a listener registered during
		// dispatch still receives the current event. An exception thrown by a listener stops
		// delivery to the listeners after it.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Notify listeners that a kit connection has been established.
	 *
	 * @param evento connection event
	 */
	public void post(EventKitConnected evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Forward a device error with its two error bytes.
	 *
	 * @param evento device error
	 */
	public void post(EventDeviceError evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Dispatch a folder error to all listeners.
	 *
	 * @param evento folder error
	 */
	public void post(EventFolderError evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Notify listeners that the connection is stuck during a STS retry loop.
	 *
	 * @param evento connection stuck event
	 */
	public void post(EventConnectionStuck evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast a bridge audit request event.
	 *
	 * @param evento bridge audit request
	 */
	public void post(EventBridgeAuditRequest evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast a MiZip audit request event.
	 *
	 * @param evento MiZip audit request
	 */
	public void post(EventMiZipAuditRequest evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast a DA audit request event.
	 *
	 * @param evento DA audit request
	 */
	public void post(EventDaAuditRequest evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast a connect request event.
	 *
	 * @param evento connect request
	 */
	public void post(EventConnectRequest evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast a cancel request event.
	 *
	 * @param evento cancel request
	 */
	public void post(EventCancelRequest evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast a write configuration request event.
	 *
	 * @param evento write configuration request
	 */
	public void post(EventWriteConfigRequest evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Register a new listener to receive SDK callbacks.
	 *
	 * @param listener listener receiving decoded events
	 */
	public void register(EventListener listener) {
		// There is no duplicate check and no way to remove a listener.
		listeners.add(listener);
	}

	/**
	 * Report that the panel/kit rejected a command together with its bytes.
	 *
	 * @param evento command rejection details
	 */
	public void post(EventCommandRejected evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Notify listeners that a connection attempt is in flight.
	 *
	 * @param evento connect event
	 */
	public void post(EventConnecting evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Forward a communication timeout.
	 *
	 * @param evento timeout event
	 */
	public void post(EventTimeout evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Propagate an IO error encountered while communicating with the kit.
	 *
	 * @param evento IO error
	 */
	public void post(EventIoError evento) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEvent(evento);
		}
	}

	/**
	 * Broadcast file save events to registered listeners.
	 *
	 * @param evento file saved event
	 */
	public void post(EventFileSaved evento) {
		for (int i = 0; i < this.listeners.size(); i++) {
			this.listeners.get(i).onEvent(evento);
		}
	}
}
