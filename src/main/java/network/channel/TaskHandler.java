/*
 * Turns TaskWatcher callbacks into Handler messages, so subclasses receive results and errors on
 * this Handler's looper. Errors are sent with a negated type in what, and handleMessage splits the
 * two by sign.
 */
package network.channel;

import android.os.Handler;
import android.os.Message;

public abstract class TaskHandler extends Handler implements TaskWatcher {

	@Override
	public void handleMessage(Message msg) {
		// An error with type 0 is encoded as what 0 and therefore arrives through the message
		// path.
		if (msg.what >= 0) {
			handleMessage(msg.what, msg.arg1, msg.arg2, msg.obj);		//rspMsg
		} else {
			handleError(-msg.what, msg.arg1, msg.arg2, msg.obj);		//rspTip
		}
	}

	@Override
	public final void onTaskMessage(int type, int subtype, int taskid, String taskUrl, String account, Object rspMsg) {
		Message msg = Message.obtain(this, type, subtype, taskid, rspMsg);
		this.sendMessage(msg);
	}

	@Override
	public final void onTaskError(int type, int subtype, int taskid, String taskUrl, String account, Object rspTip) {
		Message msg = Message.obtain(this, -type, subtype, taskid, rspTip);
		this.sendMessage(msg);
	}

	public abstract void handleError(int type, int subtype, int taskid, Object rspTip);

	public abstract void handleMessage(int type, int subtype, int taskid, Object rspMsg);
}
