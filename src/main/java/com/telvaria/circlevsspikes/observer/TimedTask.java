package com.telvaria.circlevsspikes.observer;

/**
 * Base class for timed actions on a game. The event timestamp is set by subclasses.
 * @param <T> The type of {@link EventSource} that owns this {@link TimedTask}.
 */
public abstract class TimedTask<T extends EventSource> {

	protected T target;
	/** The timestamp (a.k.a. a deadline) at which the event should be executed, in milliseconds. */
	public long timestamp;
	/** Set to true when the parent has a timed event pending a callback from this object. */
	public boolean pending;

	// Interface that Task listeners must implement if they want to receive callbacks about task execution progress
	public static abstract interface TaskListener {

		/**
		 * Callback that sends updates about the progress of an in-progress task.
		 * @param elapsedTime The progress in milliseconds.
		 */
		public abstract void onUpdate (long elapsedTime);

		/** Callback that notifies a {@link TaskListener} that the current task has been cancelled. */
		public abstract void onCancel ();
	}

	// Interface that Task callers must implement if they want to receive callbacks about completed tasks
	public static interface TaskCallback {

		/** Callback that notifies an {@link EventSource} that an event Action has been completed. */
		public abstract void onDone ();

		/**
		 * Callback that sends updates about the progress of an in-progress Action.
		 * @param elapsedTime The progress in milliseconds.
		 */
		public abstract void onProgress (long elapsedTime);
	}

	/**
	 * Creates an instance of this {@link TimedTask}. A {@link TimedTask} must have a parent.
	 * @param parent The parent in charge of this {@link TimedTask}.
	 */
	protected TimedTask (T parent) {
		target = parent;
	}

	public abstract void execute (long deltaTime, TaskCallback callback);

	public abstract void attach (TaskListener listener);

	/**
	 * Schedules a task for execution.
	 * @param currentTime The current time, in milliseconds.
	 * @param callback The callback to use for the scheduling.
	 */
	public final void schedule (long currentTime, TaskCallback callback) {
		pending = false; // resets
		execute(currentTime, callback);
	}

	protected final void setTimestamp (final long timestamp) {
		this.timestamp = timestamp;
		pending = true; // indicates to the parent that we will be sending a timed callback at some point
	}
}
