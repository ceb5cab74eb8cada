/*
 * A named group of feeds that starts with an empty child list.
 */
package com.belvibex.newsAlarm.listanim;

import java.util.ArrayList;
import java.util.List;

class PodcastGroup
{
    String title;
    List<PodcastChild> children;

    PodcastGroup()
    {
        children = new ArrayList<PodcastChild>();
    }
}
