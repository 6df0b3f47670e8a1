/*
 * Same rows and tap handling as PersonPopoupAdapter; only the key shown in each row differs.
 */
package com.valnofen.tmeet.gch;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Adapter for the gch picker popup. Each row shows the "hotel_name" entry of one map in the list.
 */
public class GCHPopoupAdapter extends PersonPopoupAdapter {

	/**
	 * Adds nothing, so any ItemElementListener also works with setListener.
	 */
	public interface ItemElement3Listener extends ItemElementListener {
	}

	public GCHPopoupAdapter(Context mcontext, List<Map> list) {
		super(mcontext, list, "hotel_name");
	}
}
