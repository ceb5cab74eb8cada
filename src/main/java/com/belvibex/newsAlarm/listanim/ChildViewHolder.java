/*
 * Caches a child row's title and last-updated TextViews in the row's tag, so rebinding skips view
 * lookups.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.TextView;

class ChildViewHolder
{
    TextView title;
    TextView lastUpdated;
}
