/*
 * Tracks tag/alias requests from submission until a response or a timeout, and resends each one
 * within a fixed time budget. submit records the task in pendingTasks, schedules message 7403 for
 * the whole budget, and then either sends the task or parks it in deferredQueue. sendRequest
 * writes command 10 to the connection, records the task in activeQueue and schedules a per-send
 * message 7404. onTagAliasResult and dispatchResult both call removePending, which clears the
 * pending entry, any deferred copy and the 7403 message. All messages go to the one Handler fixed
 * by the first getInstance call.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.Configs;
import cn.jpush.android.PushAction;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.ConnectionTask;
import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packet.BasePacket;
import cn.jpush.proto.common.packet.RequestPacket;
import cn.jpush.proto.common.packet.TagAliasRequest;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Encapsulates the logic about sending a TagAlias request.
 */
public final class TagAliasDispatcher {

	/**
	 * Entries are read by index; most are log text fragments, while strings[7], strings[10] and
	 * strings[11] become the broadcast action and the two extra names in dispatchResult.
	 */
	private static final String[] strings;

	// Decodes the obfuscated message strings.
	static {
		String[] ciphered = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};

		String[] decoded = new String[ciphered.length];
		for (int n = 0; n < ciphered.length; n++) {
			char[] chars = ciphered[n].toCharArray();
			for (int i = 0, length = chars.length, key = 12; i < length; i++) {
				switch(i % 5) {
				case 0: key = 65; break;
				case 1: key = 110; break;
				case 2: key = 60; break;
				case 3: key = 0x75; break;
				case 4: key = 76; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	private static TagAliasDispatcher instance = null;

	/** Handler that receives the timeout messages. */
	private Handler handler = null;

	private Context context = null;

	/** Submitted tasks, keyed by request sequence. */
	private Map<Long, TagAliasTask> pendingTasks = new ConcurrentHashMap<Long, TagAliasTask>();

	/**
	 * Holds tasks waiting while sending is held back; submit appends to the back, onRetry pushes
	 * to the front, and sendDeferred drains from the front.
	 */
	private Deque<TagAliasTask> deferredQueue = new LinkedBlockingDeque<TagAliasTask>();

	/**
	 * Holds tasks that were sent and still await a response or a per-send timeout; entries are
	 * kept unique by sequence.
	 */
	private Deque<TagAliasTask> activeQueue = new LinkedBlockingDeque<TagAliasTask>();

	private boolean ready = true;

	private static final class TagAliasTask {

        private static final String[] strings;

        // Decodes the obfuscated message strings.
        static {
            String[] ciphered = { "", "", "" };
            String[] decoded = new String[ciphered.length];
            for (int n = 0; n < ciphered.length; n++) {
                char[] chars = ciphered[n].toCharArray();
                for (int i = 0, length = chars.length, key = 12; i < length; i++) {
                    switch(i % 5) {
                    case 0: key = 85; break;
                    case 1: key = 99; break;
                    case 2: key = 114; break;
                    case 3: key = 5; break;
                    case 4: key = 12; break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }

		/**
		 * A 20000 ms budget with 10000 ms consumed per send gives two sends: remainingTime is
		 * 10000 after the first and 0 after the second, and the next retry then reports a timeout.
		 */
		private static final int MAX_TIMEOUT = 20000;

		private static final int RETRY_SPAN = 10000;

		RequestPacket request;

		/** Remaining timeout, reduced by each retry. */
		int remainingTime = 0;

		/**
		 * Counts the sends so far; onRetry asks the handler for a follow-up once this reaches 2.
		 */
		int attempts = 0;

		public TagAliasTask(RequestPacket request) {
			this.request = request;
			this.remainingTime = MAX_TIMEOUT;
		}

		public void consumeRetry() {
			remainingTime -= RETRY_SPAN;
			attempts++;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder(strings[2]);
			builder.append(remainingTime);
			builder.append(strings[1]);
			builder.append(attempts);
			builder.append(strings[0]);
			builder.append(request.toString());
			return builder.toString();
		}
	}

	private TagAliasDispatcher(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Only the first call's context and handler are stored, and the arguments of later calls are
	 * ignored.
	 */
	public static synchronized TagAliasDispatcher getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new TagAliasDispatcher(context, handler);
		}
		return instance;
	}

	private void sendRequest(TagAliasTask task) {
		StringBuilder builder = new StringBuilder(strings[3]);
		builder.append(task.toString());
		Logger.debug();
		RequestPacket request = task.request;
		Long sequence = request.getHead().getSequence();
		int action = request.getCommand();
		long jid = Configs.getUid();
		int sid = Configs.getSid();

		builder = new StringBuilder(strings[0]);
		builder.append(action);
		builder.append(strings[2]);
		builder.append(sid);
		builder.append(strings[4]);
		builder.append(jid);
		Logger.debug();
		// Only the tag/alias command (10) is sent.
		if (action != 10) {
			// Other commands are not written to the connection, but they still enter activeQueue
			// and get a 7404 timeout as if sent.
			Logger.warn();
		} else {
			PushProtocol.TagAlias(ConnectionTask.connectionHandle.get(),
					sequence, sid, jid, PushAction.appKey,
					((TagAliasRequest) request).getTagAlias());
		}
		// Track the task as in flight.
		enqueueActive(task);
		// Schedule the timeout for this send.
		builder = new StringBuilder(strings[1]);
		builder.append(sequence);
		Logger.debug();
		Message msg = Message.obtain(handler, 7404, sequence);
		// Uses a fixed 9800 ms per send, independent of remainingTime; the overall 7403 message
		// from submit runs on its own clock.
		handler.sendMessageDelayed(msg, 9800L);
	}

	private synchronized void enqueueActive(TagAliasTask task) {
		// Deduplicates by sequence, so resending a task that is already active does not add a
		// second entry.
		long msgSequence = task.request.getHead().getSequence();
		boolean existing = false;
		for (TagAliasTask t : activeQueue) {
			if (t.request.getHead().getSequence().longValue() == msgSequence) {
				existing = true;
				break;
			}
		}

		if (existing) {
			return;
		}
		Logger.debug();
		activeQueue.offerLast(task);
		if (activeQueue != null) {
			activeQueue.size();
			Logger.verbose();
		}
	}

	/**
	 * Removes the tasks with the given sequence from the active queue.
	 *
	 * @return the removed task, or null if none matched.
	 */
	private synchronized TagAliasTask removeActive(Long sequence) {
		StringBuilder builder = new StringBuilder(strings[5]);
		builder.append(sequence);
		Logger.debug();
		TagAliasTask removed = null;
		// LinkedBlockingDeque iterators are weakly consistent, so removing inside this loop does
		// not throw; if several entries share the sequence, all are removed and the last is
		// returned.
		for (TagAliasTask t : activeQueue) {
			Long seq = t.request.getHead().getSequence();
			if (sequence.longValue() == seq) {
				activeQueue.remove(t);
				removed = t;
			}
		}

		return removed;
	}

	private void removePending(TagAliasTask task) {
		// Remove any pending task
		Long sequence = task.request.getHead().getSequence();
		StringBuilder builder = new StringBuilder(strings[23]);
		builder.append(sequence);
		Logger.verbose();
		// A missing entry is only logged, and the deferred copy and the 7403 message are still
		// cleared below.
		TagAliasTask result = pendingTasks.remove(sequence);
		if (result == null) {
			Logger.warn();
		}
		deferredQueue.remove(task);
		// Remove possible timeout message
		handler.removeMessages(7403, sequence);
	}

	public final void onTagAliasResult(long jpushSequence, BasePacket basePacket) {
		StringBuilder builder = new StringBuilder(strings[18]);
		builder.append(jpushSequence);
		builder.append(strings[17]);
		builder.append(basePacket.toString());
		Logger.debug();
		// A response tied to a different connection handle is only logged and is still processed.
		if (jpushSequence != ConnectionTask.connectionHandle.get()) {
			Logger.warn();
		}
		Long sequence = basePacket.getHead().getSequence();
		TagAliasTask removed = removeActive(sequence);
		if (removed != null) {
			Long msgSequence = removed.request.getHead().getSequence();
			builder = new StringBuilder(strings[16]);
			builder.append(msgSequence);
			Logger.debug();
			handler.removeMessages(7404, msgSequence);
		} else {
			Logger.warn();
		}
		// The lookup uses the response's sequence, so a response with no submitted task leaves
		// pendingTasks unchanged.
		TagAliasTask task = pendingTasks.get(sequence);
		if (task != null) {
			removePending(task);
		} else {
			Logger.warn();
		}
	}

	public final void submit(RequestPacket request) {
		final String tag = strings[22];

		StringBuilder builder = new StringBuilder(strings[19]);
		builder.append(ConnectionTask.connectionHandle.get());
		builder.append(strings[20]);
		builder.append(Thread.currentThread().getId());
		String msg = builder.toString();
		Logger.debug(tag, msg);

		request.toString();
		Logger.verbose();

		// Remember any pending requests initially so we can match responses later
		Long sequence = request.getHead().getSequence();
		TagAliasTask task = new TagAliasTask(request);
		pendingTasks.put(sequence, task);

		// Set timeout message to notify if timeout.
		Long timeoutMsgSequence = task.request.getHead().getSequence();
		builder = new StringBuilder(strings[21]);
		builder.append(timeoutMsgSequence);
		Logger.verbose();
		Message msg1 = Message.obtain(handler, 7403, timeoutMsgSequence);
		// The overall timeout uses the full 20000 ms budget, because it is set before any send
		// consumes part of it.
		handler.sendMessageDelayed(msg1, task.remainingTime);

		// Send right away unless sending is held back; otherwise defer the task.
		if (!ConnectionTask.heartbeatBlocked.get() && ready) {
			// Consuming before sending means the first send leaves remainingTime at 10000 and
			// attempts at 1.
			task.consumeRetry();
			sendRequest(task);
		} 
		else {
			Logger.info();
			// Appended at the back, so deferred tasks go out through sendDeferred in submission
			// order.
			deferredQueue.offerLast(task);
		}
	}

	/** Sends the tasks deferred while sending was held back. */
	public final void sendDeferred() {
		TagAliasTask task;
		// Each drained task consumes one retry before it is sent, just as an immediate send in
		// submit does.
		while ((task = deferredQueue.pollFirst()) != null) {
			task.consumeRetry();
			sendRequest(task);
		}
	}

	public final void onRetry(Long sequence) {
		// A task already answered or reported has left pendingTasks, so a late retry for it stops
		// here.
		TagAliasTask task = pendingTasks.get(sequence);
		if (task == null) {
			StringBuilder builder = new StringBuilder(strings[14]);
			builder.append(sequence);
			builder.append(strings[13]);
			Logger.warn();
			return;
		}

		StringBuilder builder = new StringBuilder(strings[14]);
		builder.append(sequence);
		builder.append(strings[15]);
		builder.append(task.toString());
		Logger.debug();
		// Removed first, so the task is in activeQueue only while a send is outstanding; a
		// deferred task stays out until sendDeferred sends it.
		removeActive(sequence);

		// For example, after the first send remainingTime is 10000, so this branch resends and
		// drops it to 0; the retry after that goes to dispatchResult.
		if (task.remainingTime > 0) {
			if (ready) {
				builder = new StringBuilder(strings[12]);
				builder.append(task.toString());
				Logger.verbose();
				task.consumeRetry();
				sendRequest(task);
			} else {
				Logger.verbose();
				// Put at the front, so a retried task goes out before newly deferred ones; its
				// retry is consumed when sendDeferred sends it.
				deferredQueue.offerFirst(task);
			}
			// Checked after any resend: a resend on the first retry raises attempts to 2 and
			// triggers 1005, while a deferred task still has 1 and does not.
			if (task.attempts >= 2) {
				// Ask the handler to follow up after repeated attempts.
				handler.sendEmptyMessageDelayed(1005, 2000L);
			}
		} else {
			dispatchResult(sequence);
		}
	}

	/**
	 * Reports a task as timed out: it is dropped from pending tracking, and only for command 10 a
	 * broadcast carries JPushInterface.ErrorCode.TIMEOUT and the request sequence.
	 */
	public final void dispatchResult(Long sequence) {
		TagAliasTask task = pendingTasks.get(sequence);
		if (task == null) {
			StringBuilder builder = new StringBuilder(strings[9]);
			builder.append(sequence);
			builder.append(strings[6]);
			Logger.warn();
			return;
		}

		StringBuilder builder = new StringBuilder(strings[9]);
		builder.append(sequence);
		builder.append(strings[8]);
		builder.append(task.toString());
		Logger.debug();
		int action = task.request.getCommand();
		// Remove from pending tasks before broadcasting.
		removePending(task);

		if (action != 10) {
			Logger.debug();
			return;
		}

		RequestPacket response = task.request;
		Logger.debug();

		Intent intent = new Intent();
		intent.addCategory(PushAction.intentCategory);
		intent.setAction(strings[7]);
		intent.putExtra(strings[10], JPushInterface.ErrorCode.TIMEOUT);
		intent.putExtra(strings[11], response.getHead().getSequence().longValue());

		// Sent through the Context kept from the first getInstance call, with
		// PushAction.intentCategory as the category.
		context.sendBroadcast(intent);
	}
}
