/*
 * Fetches each feed in turn on a background thread, keeping only its publication date, then copies
 * names and last-updated texts into the adapter's child objects on the main thread. The background
 * pass writes only the adapter's string arrays, so the objects the list shows change only in the
 * main-thread step.
 */
package com.belvibex.newsAlarm.listanim;

import android.os.AsyncTask;

import com.belvibex.newsAlarm.feed.FeedItemParser;

class PodcastLoader extends AsyncTask
{
    FeedItemParser fetcher;
    final PodcastAdapter owner;

    protected Void fetchAll(Void... params)
    {
        for(int i = 0; i < owner.urls.length; i++)
        {
            for(int j = 0; j < owner.urls[i].length; j++)
            {
                // Checked before each feed, so cancelLoad stops the loop between downloads.
                if(isCancelled())
                    return null;
                fetcher = new FeedItemParser(owner.urls[i][j], 1);
                fetcher.startDownload();
                // Busy-waits on this background thread until the feed has been read.
                while(fetcher.isBusy()) {}
                String pubDate = fetcher.getPubDate();
                // Saves the name before its slot is reused; String.valueOf turns a missing date
                // into the text null.
                owner.titleBuffers[i][j] = owner.childLabels[i][j];
                owner.childLabels[i][j] = "Last updated: ".concat(String.valueOf(pubDate));
            }

        }

        return null;
    }

    protected void applyResults(Void result)
    {
        // Without a dialog, the results stay in the arrays and are never applied.
        if(owner.loadingDialog != null)
        {
            for(int i = 0; i < owner.groups.size(); i++)
            {
                for(int j = 0; j < owner.groups.get(i).children.size(); j++)
                {
                    PodcastChild podcastchild = owner.groups.get(i).children.get(j);
                    podcastchild.title = owner.titleBuffers[i][j];
                    podcastchild.lastUpdated = owner.childLabels[i][j];
                }

            }

            owner.notifyDataSetChanged();
            // Dismissing can throw IllegalArgumentException when the dialog's window is gone; it
            // is ignored so the update above still stands.
            try
            {
                owner.loadingDialog.dismiss();
            }
            catch(IllegalArgumentException e) { }
        }

    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return fetchAll((Void[])params);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        applyResults((Void)obj);
    }

    @Override
    protected void onPreExecute()
    {
    }

    PodcastLoader(PodcastAdapter adapter)
    {
        owner = adapter;
    }
}
