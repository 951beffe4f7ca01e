package network.channel;

/**
 * Receives the results and errors of network tasks.
 */
public interface TaskWatcher {
	void onTaskMessage(int type, int subType, int taskId, String taskUrl,
                       String account, Object rspObj);

	/**
	 * TaskHandler treats the third argument as the task id and the last as the tip object.
	 */
	void onTaskError(int type, int subType, int errorCode, String errorMsg, String reqStr, Object reqObj);
}
