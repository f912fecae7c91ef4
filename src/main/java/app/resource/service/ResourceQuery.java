/*
 * Extends Callback2 with per-index lookups of a resource's availability, path and name.
 */
package app.resource.service;

import app.callback.Callback2;

public interface ResourceQuery extends Callback2
{
	boolean isAvailable(int index);

	String getResPath(int index);

	String getResName(int index);
}
