/*
 * One feed entry: display name, last-updated text and feed address.
 */
package com.belvibex.newsAlarm.listanim;

class PodcastChild
{
    String title;
    String lastUpdated;
    String url;
}
