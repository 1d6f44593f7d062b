package com.galnovik.android.melridex.interf;

import java.util.List;

/**
 * An adapter that a loading task fills or empties a batch at a time.
 */
public interface SetDataTaskAdapter<T> {

	void add(List<T> list);

	void remove(List<T> list);
}
