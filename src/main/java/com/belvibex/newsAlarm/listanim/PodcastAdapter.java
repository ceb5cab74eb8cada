/*
 * Supplies a fixed catalogue of podcast feeds, grouped by publisher, to an animated expandable
 * list and refreshes each feed's last-updated text in the background. Parallel string arrays hold
 * names and feed addresses per group; the constructor turns them into PodcastGroup and
 * PodcastChild objects and at once starts a PodcastLoader, which writes new labels back into the
 * arrays and then into those objects. Group and child views are recycled through view holders kept
 * in each row's tag. The loader dismisses the loading dialog passed in when results arrive, and
 * cancelLoad stops the fetch.
 */
package com.belvibex.newsAlarm.listanim;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvibex.newsAlarm.R;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class PodcastAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Group order here fixes the index into childLabels, titleBuffers and urls, so those outer
     * arrays must list groups in this same order.
     */
    private String groupNames[] = {"BBC", "Guardian", "NPR", "Financial Times", "The Bugle", "Art of Manliness",
            "Freakonomics Radio", "Dan Carlin", "Joe Rogan"};

    /**
     * Names pair by index with the addresses in bbcUrls, so the two arrays must have equal length;
     * the same holds for every names and addresses pair below.
     */
    private String bbcChildNames[] = {"Hourly News Bulletin (2 min)", "Global News",
            "The World Tonight (Radio 4)", "Newshour", "Hard Talk", "Friday Night Comedy (Radio 4)",
            "Comedy of the Week (Radio 4)", "Mark Kermode and Simon Mayo's Film Reviews",
            "The Infinite Monkey Cage", "In Our Time (Radio 4)"};
    private String bbcUrls[] = {"http://wsdownload.bbc.co.uk/worldservice/css/96mp3/latest/bbcnewssummary.mp3",
    "http://downloads.bbc.co.uk/podcasts/worldservice/globalnews/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/radio4/wtonight/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/worldservice/newshour/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/worldservice/ht/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/radio4/fricomedy/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/radio4/comedy/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/fivelive/kermode/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/radio4/timc/rss.xml",
    "http://downloads.bbc.co.uk/podcasts/radio4/iot/rss.xml"};

    private String guardianChildNames[] = {"Politics Weekly", "Tech Weekly", "Science Weekly", "Music Weekly"};
    private String guardianUrls[] = {"http://www.theguardian.com/politics/series/politicsweekly/podcast.xml",
            "http://www.theguardian.com/technology/series/techweekly/podcast.xml",
            "http://www.theguardian.com/science/series/science/podcast.xml",
            "http://www.theguardian.com/music/series/musicweekly/podcast.xml"};

    private String nprChildNames[] = {"NPR: Hourly News Summary (5 min)"};
    private String nprUrls[] = {"http://www.npr.org/rss/podcast.php?id=500005"};

    private String ftChildNames[] = {"World Weekly", "Banking Weekly", "Listen to Lucy", "Hard Currency"};
    private String ftUrls[] = {"http://podcast.ft.com/rss/45/",
            "http://podcast.ft.com/rss/44/",
            "http://podcast.ft.com/rss/18/",
            "http://podcast.ft.com/rss/57/"};

    private String bugleNames[] = {"The Bugle"};
    private String bugleUrls[] = {"http://feeds.feedburner.com/thebuglefeed?format=xml"};

    private String aomNames[] = {"Art of Manliness"};
    private String aomUrls[] = {"http://artofmanliness.podbean.com/feed/"};

    private String freakonomicsNames[] = {"Freakonomics Radio"};
    private String freakonomicsUrls[] = {"http://feeds.feedburner.com/freakonomicsradio?format=xml"};

    private String carlinNames[] = {"Common Sense by Dan Carlin"};
    private String carlinUrls[] = {"http://feeds.feedburner.com/dancarlin/commonsense?format=xml"};

    private String roganNames[] = {"The Joe Rogan Experience"};
    private String roganUrls[] = {"http://joeroganexp.joerogan.libsynpro.com/rss"};

    /**
     * Field initializers run in declaration order, so this table must stay below the name arrays
     * it lists; moved above them, it would hold nulls. After a load, its entries hold the
     * last-updated texts instead of the names.
     */
    String[][] childLabels = {bbcChildNames, guardianChildNames, nprChildNames, ftChildNames,
        bugleNames, aomNames, freakonomicsNames, carlinNames, roganNames};

    /**
     * One slot per child, sized from the name arrays; the loader copies each original name here
     * before replacing its entry in childLabels.
     */
    private String bbcTitleBuffer[] = new String[bbcChildNames.length];
    private String guardianTitleBuffer[] = new String[guardianChildNames.length];
    private String nprTitleBuffer[] = new String[nprChildNames.length];
    private String ftTitleBuffer[] = new String[ftChildNames.length];
    private String bugleTitleBuffer[] = new String[bugleNames.length];
    private String aomTitleBuffer[] = new String[aomNames.length];
    private String freakonomicsTitleBuffer[] = new String[freakonomicsNames.length];
    private String carlinTitleBuffer[] = new String[carlinNames.length];
    private String roganTitleBuffer[] = new String[roganNames.length];

    /**
     * Indexed like childLabels, group first and then child.
     */
    String[][] titleBuffers = {bbcTitleBuffer, guardianTitleBuffer, nprTitleBuffer,
        ftTitleBuffer, bugleTitleBuffer, aomTitleBuffer, freakonomicsTitleBuffer,
        carlinTitleBuffer, roganTitleBuffer};

    String[][] urls = {bbcUrls, guardianUrls, nprUrls, ftUrls, bugleUrls, aomUrls, freakonomicsUrls,
    carlinUrls, roganUrls};

    private LayoutInflater inflater;

    /**
     * Built once in the constructor; the view methods read these objects, never the string arrays.
     */
    List<PodcastGroup> groups;
    /**
     * May be null, in which case the loader discards its results.
     */
    Dialog loadingDialog;
    /**
     * Kept so cancelLoad can stop the running fetch.
     */
    AsyncTask loadTask;

    /**
     * Builds every group and child from the arrays with a placeholder last-updated text, then
     * starts the background load, so the adapter must be created on the main thread, where
     * AsyncTask.execute has to be called.
     */
    public PodcastAdapter(Context context, Dialog dialog) {
        inflater = LayoutInflater.from(context);

        groups = new ArrayList<PodcastGroup>();
        for(int i = 0; i < groupNames.length; i++) {
            PodcastGroup group = new PodcastGroup();
            group.title = groupNames[i];

            // childLabels[i] and urls[i] must be the same length; a shorter address array throws
            // ArrayIndexOutOfBoundsException here.
            for(int j = 0; j < childLabels[i].length; j++) {
                PodcastChild child = new PodcastChild();
                child.title = childLabels[i][j];
                child.lastUpdated = "Last updated: unknown";
                child.url = urls[i][j];
                group.children.add(child);
            }
            groups.add(group);
        }

        loadingDialog = dialog;
        loadTask = new PodcastLoader(this);
        // Passes a null varargs array; the loader ignores its parameters.
        loadTask.execute((Object[]) null);
    }

    @Override
    public int getRealChildrenCount(int i) {
        return groups.get(i).children.size();
    }

    /**
     * Reuses convertView when the list hands one back, reading its holder from the tag; only a
     * fresh row is inflated and searched for its two TextViews. Text is set on every call, so a
     * recycled row never keeps the previous child's values.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        PodcastChild child = getPodcastChild(groupPosition, childPosition);

        if(convertView == null) {
            holder = new ChildViewHolder();

            convertView = inflater.inflate(R.layout.podcast_child_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.podcastTitle);
            holder.lastUpdated = (TextView) convertView.findViewById(R.id.lastUpdated);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.title.setText(child.title);
        holder.lastUpdated.setText(child.lastUpdated);

        return convertView;
    }

    public String getChildTitle(int groupPosition, int childPosition) {
        PodcastChild child = getPodcastChild(groupPosition, childPosition);
        return child.title;
    }

    /**
     * Does nothing if no task was stored; cancel(true) may interrupt the worker thread, and the
     * loader checks isCancelled before each feed.
     */
    public void cancelLoad() {
        if(loadTask != null)
            loadTask.cancel(true);
    }

    public PodcastGroup getPodcastGroup(int i) {
        return groups.get(i);
    }

    public String getChildUrl(int groupPosition, int childPosition) {
        PodcastChild child = getPodcastChild(groupPosition, childPosition);
        return child.url;
    }

    /**
     * Both lookups throw IndexOutOfBoundsException for positions outside the lists.
     */
    public PodcastChild getPodcastChild(int groupPosition, int childPosition) {
        PodcastGroup group = groups.get(groupPosition);
        return group.children.get(childPosition);
    }

    @Override
    public Object getChild(int i, int j)
    {
        return getPodcastChild(i, j);
    }

    /**
     * The child's index within its group, so equal ids occur in different groups.
     */
    @Override
    public long getChildId(int i, int j)
    {
        return j;
    }

    @Override
    public Object getGroup(int i)
    {
        return getPodcastGroup(i);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    /**
     * The group id is simply its position in groups.
     */
    @Override
    public long getGroupId(int i)
    {
        return i;
    }

    /**
     * Same holder pattern as getRealChildView, for the group title only.
     */
    @Override
    public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        GroupViewHolder holder;
        PodcastGroup group = getPodcastGroup(i);
        if(view == null)
        {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.podcast_group_item, viewgroup, false);
            holder.title = (TextView)view.findViewById(R.id.podcastTitle);
            view.setTag(holder);
        } else
        {
            holder = (GroupViewHolder)view.getTag();
        }
        holder.title.setText(group.title);
        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int j)
    {
        return true;
    }
}
