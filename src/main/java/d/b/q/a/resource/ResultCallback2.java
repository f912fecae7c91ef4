/*
 * Callback receiving one int result code with a message.
 */
package d.b.q.a.resource;

public interface ResultCallback2
{
	void onResult(int resultCode, String message);
}
