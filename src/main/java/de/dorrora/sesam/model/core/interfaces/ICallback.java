/*
 * A single-method callback that receives either a failure or a result value when work finishes.
 */
package de.dorrora.sesam.model.core.interfaces;

@FunctionalInterface
public interface ICallback<V> {
	void done (Throwable e, V info);
}
