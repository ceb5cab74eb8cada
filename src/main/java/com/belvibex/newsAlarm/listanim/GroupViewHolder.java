/*
 * Caches a group row's title TextView in the row's tag, so rebinding skips the lookup.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.TextView;

class GroupViewHolder
{
    TextView title;
}
