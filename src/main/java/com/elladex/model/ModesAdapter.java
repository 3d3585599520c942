/*
 * Common BaseAdapter type returned by getModesAdapter, with no members.
 */
package com.elladex.model;

import android.widget.BaseAdapter;

public abstract class ModesAdapter extends BaseAdapter{

}
