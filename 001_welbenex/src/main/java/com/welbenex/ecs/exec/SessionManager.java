package com.welbenex.ecs.exec;

/**
 * keeps the record locks and lock notifications of one session
 */

class SessionManager {
	/**
	 * Read only by the constructor, so setMaxLocks affects only sessions created after the call.
	 */
	public static int MAX_LOCKS = 1000;

	private int sessionNumber = 0;
	/**
	 * Shared by all sessions; the first session gets number 1 and each new one the next number.
	 */
	private static int maxSessionNumber = 0;

	private boolean fileIsAlwaysRecordChanged = false;

	public void setFileIsAlwaysRecordChanged() {
		fileIsAlwaysRecordChanged = true;
	}

	public boolean isFileAlwaysRecordChanged() {
		return fileIsAlwaysRecordChanged;
	}

	public static void setMaxLocks(int aMaxlocks) {
		MAX_LOCKS = aMaxlocks;
	}

	private int mode = 0;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * A slot holding 0 is free. A value and its negation name the same record, and the sign tells
	 * read from write.
	 */
	private long locks[];
	private long notifies[];
	/**
	 * Slots below this may be 0 (holes that lock reuses); slots at or past it are ignored by every
	 * scan.
	 */
	private int endOfLockQueue = 0; // pointer to next free slot in lock queue
	private int endOfNotifyQueue = 0; // pointer to next free slot in notify
										// queue

	public static final int NOTIFIED = 0;
	public static final int NOTIFIED_ALREADY = 1;
	public static final int NOTIFIED_TOO_MANY = 2;
	public static final int NOTIFIED_EXCEPTION = 3;

	public static final int LOCK_READ_ALREADY = 0;
	public static final int LOCK_WRITE_ALREADY = 1;
	public static final int LOCK_NOTIFY = 2;
	public static final int LOCK_NO_NOTIFY = 3;
	public static final int LOCK_REJECTED_TOO_MANY = 4;
	public static final int LOCK_EXCEPTION = 5;

	public static final int UNLOCK = 0;
	public static final int UNLOCK_ALREADY = 1;
	public static final int UNLOCK_EXCEPTION = 2;

	public static final int IS_LOCK = 0;
	public static final int IS_LOCK_EQUIVALENT = 1;
	public static final int IS_FREE = 2;
	public static final int IS_EXCEPTION = 3;
	public static final int IS_NOTIFY = 4;

	public SessionManager() {
		locks = new long[MAX_LOCKS];
		notifies = new long[MAX_LOCKS];

		maxSessionNumber++;
		sessionNumber = maxSessionNumber;
	}

	/*
	 * gets the session number
	 * 
	 * @return the session number
	 */
	public int getSessionNumber() {
		return sessionNumber;
	}

	/**
	 * Returns a string representation of the object.
	 * 
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() {
		return "{Session " + sessionNumber + ":" + "eolq=" + endOfLockQueue + ", " + "eonq=" + endOfNotifyQueue + "}";
	}

	/**
	 * locks a record given a record number (or offset). If the lock is taken,
	 * any notification registered on that record is removed.
	 * 
	 * @param lockNumber
	 *            number (or offset) of lock
	 * @return NOTIFY successfully locked and a previous notification was
	 *         removed NO_NOTIFY successfully locked and there was no previous
	 *         notification READ_ALREADY already locked for reading
	 *         WRITE_ALREADY already locked for writing REJECTED_TOO_MANY the
	 *         lock queue is full EXCEPTION there was a serious error
	 */
	public int lock(long lockNumber) {
		try {
			synchronized (locks) { // synced on lock queue

				// check for spot in the middle
				int slot = -1;
				long rec = 0;
				// One pass does two jobs: it finds an existing lock on the record and remembers
				// the first hole.
				for (int i = 0; i < endOfLockQueue; i++) {
					rec = locks[i];
					if (lockNumber == rec) { // try and find it in the queue
						if (lockNumber >= 0) // read lock is positive
							return LOCK_READ_ALREADY;
						else
							return LOCK_WRITE_ALREADY;
					} else if (lockNumber == -rec) { // try and find it in the
														// queue
						if (rec < 0)
							return LOCK_WRITE_ALREADY;
						else
							return LOCK_READ_ALREADY;
					}
					// The first hole is reused so the queue does not grow. Example: queue [5, 0,
					// 7] with end 3 puts a new lock at index 1 and end stays 3.
					if (rec == 0 && slot < 0)
						slot = i; // find the spot if we have to write then
				}
				// otherwise, write to end
				if (slot < 0) { // there was no place in the middle
					// The queue is full only when there is no hole and the end has reached
					// MAX_LOCKS.
					if (endOfLockQueue >= MAX_LOCKS)
						return LOCK_REJECTED_TOO_MANY;
					else {
						slot = endOfLockQueue;
						endOfLockQueue++;
					}
				}
				// removeNotify takes the notifies monitor while locks is still held, so the order
				// is locks, then notifies. No shown method takes them the other way round.
				locks[slot] = lockNumber;
				// remove any pending notification for this lock
				if (removeNotify(lockNumber))
					return LOCK_NOTIFY;
				else
					return LOCK_NO_NOTIFY;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return LOCK_EXCEPTION;
		}
	}

	/**
	 * associates this notification with a lock done once we learn that a record
	 * has been locked already the system will notify this lock when this record
	 * becomes unlock.
	 * 
	 * @param lockNumber
	 *            number (or offset) of lock
	 * @return <ul>
	 *         <li>NOTIFIED successfully added notification
	 *         <li>NOTIFIED_ALREADY notification already done
	 *         <li>NOTIFIED_TOO_MANY we don't have enough cycles to lock,
	 *         because there are too many already
	 *         <li>NOTIFIED_EXCEPTION there was a serious error returned from a
	 *         serious error
	 *         </ul>
	 */
	public int notify(long lockNumber) {
		try {
			synchronized (notifies) { // synced on lock queue

				// check for spot in the middle
				int slot = -1;
				long rec = 0;
				for (int i = 0; i < endOfNotifyQueue; i++) {
					rec = notifies[i];
					// Only the exact value counts as present here, while removeNotify also clears
					// the negated value.
					if (lockNumber == notifies[i]) { // try and find it in the
														// queue
						return NOTIFIED_ALREADY;
					}
					if (rec == 0 && slot < 0)
						slot = i; // find the spot if we have to write then
				}
				// otherwise, write to end
				if (slot < 0) { // there was no place in the middle
					// A full notify queue sets the always-changed flag for good. Nothing in this
					// class clears it.
					if (endOfNotifyQueue >= MAX_LOCKS) {
						setFileIsAlwaysRecordChanged();
						return NOTIFIED_TOO_MANY;
					} else {
						slot = endOfNotifyQueue;
						endOfNotifyQueue++;
					}
				}
				notifies[slot] = lockNumber;
				return NOTIFIED;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return NOTIFIED_EXCEPTION;
		}
	}

	/**
	 * thread aware
	 * 
	 * @param lockNumber
	 * @return UNLOCK is successfully unlocked UNLOCK_ALREADY was already
	 *         unlocked UNLOCK_EXCEPTION there was serious error not likely why
	 *         this will occur
	 */
	public int unlock(long lockNumber) {
		try {
			synchronized (locks) { // synced on lock queue
				for (int i = 0; i < endOfLockQueue; i++) {
					// Only the exact value is released; a lock held under the negated value stays.
					if (lockNumber == locks[i]) { // try and find it in the
													// queue
						locks[i] = 0;
						// shorten the queue (clean the end as well)
						while (endOfLockQueue > 0 && locks[endOfLockQueue - 1] == 0)
							endOfLockQueue--;
						// Trailing holes are trimmed. Example: [5, 0, 7] with 7 unlocked leaves
						// end 1, not 3.
						return UNLOCK;
					}
				}
				return UNLOCK_ALREADY;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return UNLOCK_EXCEPTION;
		}
	}

	/**
	 * check to see if a record is locked
	 * 
	 * @param lockNumber
	 * @return IS_LOCK if is locked IS_LOCK_EQUIVALENT <br>
	 *         if the negated lock number is locked <br>
	 *         IS_FREE if record is not locked
	 *         IS_EXCEPTION when an exception occurs
	 */
	public int isLocked(long lockNumber) {
		try {
			synchronized (locks) { // synced on lock queue
				long rec = 0;
				int result = IS_FREE;
				for (int i = 0; i < endOfLockQueue; i++) {
					rec = locks[i];
					// An exact match wins at once. A negated match is only remembered, because an
					// exact match may still follow.
					if (lockNumber == rec)
						return IS_LOCK;
					else if (lockNumber == -rec)
						result = IS_LOCK_EQUIVALENT;
				}
				// return IS_LOCK_EQUIVALENT or IS_FREE
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return IS_EXCEPTION;
		}
	}

	/**
	 * check to see if the record locked is being notified
	 * 
	 * @param lockNumber
	 * @return IS_NOTIFY when it is, IS_FREE when it isn't
	 */
	public int isNotified(long lockNumber) {
		try {
			synchronized (notifies) { // synced on lock queue
				for (int i = 0; i < endOfNotifyQueue; i++) {
					if (lockNumber == notifies[i])
						return IS_NOTIFY;
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return IS_EXCEPTION;
		}
		return IS_FREE;
	}

	/**
	 * removes a notification, returns true if one existed (or as if)
	 * 
	 * @param lockNumber
	 * @return return true if removed notification false if no notification
	 *         existed
	 */
	public boolean removeNotify(long lockNumber) {
		try {
			synchronized (notifies) { // synced on lock queue
				long rec = 0;
				for (int i = 0; i < endOfNotifyQueue; i++) {
					rec = notifies[i];
					// Either sign matches, and only the first match is cleared.
					if (lockNumber == rec || lockNumber == -rec) {
						notifies[i] = 0;
						// shorten the queue (clean the end as well)
						while (endOfNotifyQueue > 0 && notifies[endOfNotifyQueue - 1] == 0)
							endOfNotifyQueue--;
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return false;
		}
	}

	/**
	 * used to tell if the lock queue is empty
	 * 
	 * @return true if lock queue is empty
	 */
	public boolean isLockEmpty() {
		synchronized (locks) { // synced on lock queue
			return endOfLockQueue == 0;
		}
	}

	/**
	 * used to tell if the notify queue is empty
	 * 
	 * @return true if notify queue is empty
	 */
	public boolean isNotifyEmpty() {
		synchronized (notifies) { // synced on lock queue
			return endOfNotifyQueue == 0;
		}
	}

	/**
	 * used to tell if the file has been changed from last calls to openFile or
	 * startFile
	 * 
	 * @return true if there is a notify queue present
	 */
	public boolean isFileChanged() {
		synchronized (notifies) { // synced on lock queue
			// True while any notify slot is in use, holes included.
			return endOfNotifyQueue > 0;
		}
	}

	/**
	 * get the size of the lock queue
	 * 
	 * @return size of lock queue
	 */
	public int size() {
		synchronized (locks) {
			return endOfLockQueue;
		}
	}

	/**
	 * unlock all locked records
	 */
	public void unlockAll() {
		synchronized (locks) {
			// Only the end is reset. Old values past it are never scanned and get overwritten on
			// reuse. Notifications are left alone.
			endOfLockQueue = 0;
		}
	}

	/**
	 * unlock all locked records but keep this one locked simply unlocks by
	 * resetting end of queue down to 1 then filling in the lock
	 * 
	 * @param record
	 *            to remain locked
	 * @return 3 if the record was already locked, 2 if it was not,
	 *         LOCK_EXCEPTION on error
	 */
	public int unlockAllBut(long record) {
		synchronized (locks) {
			boolean found = false;
			try {
				for (int i = 0; i < endOfLockQueue; i++) {
					if (locks[i] == record) {
						found = true;
						break;
					}
				}
				// Only an exact match counts as found. The kept record always goes to slot 0. If
				// MAX_LOCKS was 0 at construction this write throws and LOCK_EXCEPTION is
				// returned.
				locks[0] = record;
				endOfLockQueue = 1;

				// Returns 3 when the record was already held and 2 when it was not. The IS_
				// constants are reused for these values.
				return found ? IS_EXCEPTION : IS_FREE;
			} catch (Exception e) {
				e.printStackTrace(System.out);
				return LOCK_EXCEPTION;
			}
		}
	}

} // end SessionManager
