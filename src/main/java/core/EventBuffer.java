package core;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The event queue of a generated feature, feature package or anchor feature (its
 * {@code sharedBuffer} field). The generated {@code sendEvent} adds to it from the sending thread,
 * and the generated consumer thread takes from it in a {@code while(true)} loop and passes each
 * event to {@code XEvent}. Events come out in the order they were added.
 * <p>
 * The buffer is unbounded, so {@link #add(Object)} never blocks. {@link #remove()} blocks until an
 * event is there. The buffer is safe to use from several threads at once.
 * <p>
 * It is Serializable because it is held in a non-transient field of the generated classes, which
 * are Serializable. Events still waiting are serialized with it.
 *
 * @param <E> the element type; generated code uses FL_EVENT_STEM
 */
public class EventBuffer<E> implements Serializable {

	/**
	 * A fixed serialVersionUID keeps this class's serialized form compatible across recompiles.
	 */
	private static final long serialVersionUID = 5079479389450968261L;

	private final LinkedBlockingQueue<E> queue = new LinkedBlockingQueue<E>();

	/**
	 * Adds an event at the end of the buffer and wakes a thread waiting in {@link #remove()}.
	 *
	 * @param e the event; must not be null
	 * @throws NullPointerException if e is null
	 */
	public void add(E e) {
		queue.add(e);
	}

	/**
	 * Takes the oldest event out of the buffer, waiting until there is one.
	 *
	 * @return the oldest event, never null
	 * @throws InterruptedException if the waiting thread is interrupted. The generated consumer
	 *                              loop catches Exception, prints it and waits again.
	 */
	public E remove() throws InterruptedException {
		return queue.take();
	}

}
