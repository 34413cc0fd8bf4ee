/*
 * Builds ApiError values and list payloads for channel replies; the methods with $this$ parameters
 * only forward to the helpers above them.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ChannelErrorsKt {
  public static final ApiError createChannelError(String message) {
    return new ApiError("channel-error",
        "Unable to establish connection on channel: '" + message + "'.", "");
  }

  /**
   * For an ApiError, the list holds its code, message and details. Any other Throwable gives its
   * simple class name, its toString, and a string with its cause and stack trace, so the list
   * always has three entries.
   */
  public static final List<Object> buildDetails(Throwable tr) {
    return tr instanceof ApiError ?
        CollectionsKt.listOf(((ApiError)tr).getCode(), tr.getMessage(), ((ApiError)tr).getDetails()) :
        CollectionsKt.listOf(tr.getClass().getSimpleName(), tr.toString(),
            "Cause: " + tr.getCause() + ", Stacktrace: " + Log.getStackTraceString(tr));
  }

  public static final List<Object> objectToList(Object message) {
    return CollectionsKt.listOf(message);
  }

  public static final ApiError channelError(String $this$channelError) {
    return createChannelError($this$channelError);
  }

  public static final List<Object> throwableDetails(Throwable $this$throwableDetails) {
    return buildDetails($this$throwableDetails);
  }

  public static final List<Object> objectDetails(Object $this$objectDetails) {
    return objectToList($this$objectDetails);
  }
}
