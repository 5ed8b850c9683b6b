/*
 * Keeps one shared model per history file, listing the activities that resolve the current intent
 * and asking a Ranker to reorder them. A choice is recorded through remove: it is appended to a
 * history capped at fifty entries and written back to the file, and then the list is ranked again.
 * Every ranking pass ends with notifyChanged, so observers refresh even when no ranking could run.
 * rank is only reached from synchronized methods, so the lists do not change while the ranker
 * reads them.
 */
package com.norvenia.stickers_collage.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activities that handle an intent, ordered by a Ranker from the history of earlier choices.
 * The history is kept in an XML file in the app's files dir; observers hear of every change.
 */
public class ShareHistoryModel extends DataSetObservable {

    private static final int HISTORY_MAX_LENGTH = 50;
    /**
     * Keyed by history file name; every access synchronizes on the map itself.
     */
    private static final Map<String, ShareHistoryModel> instances = new HashMap<>();

    private final Context context;
    private final String historyFile;
    private final List<WeightedResolveInfo> activities = new ArrayList<>();
    private final List<ActivityUsage> history = new ArrayList<>();
    private Ranker ranker = new UsageRanker(this);
    private Intent intent;

    private ShareHistoryModel(Context context, String historyFile) {
        this.context = context.getApplicationContext();
        this.historyFile = historyFile;
        // History is loaded once, before any intent is set, so the first ranking already sees
        // earlier choices.
        readHistory();
    }

    public static ShareHistoryModel getInstance(Context context, String historyFile) {
        synchronized (instances) {
            ShareHistoryModel model = instances.get(historyFile);
            // One model per application and history file.
            if (model == null || model.context != context.getApplicationContext()) {
                model = new ShareHistoryModel(context, historyFile);
                instances.put(historyFile, model);
            }
            return model;
        }
    }

    public synchronized void setRanker(Ranker ranker) {
        this.ranker = ranker;
        rank();
    }

    public synchronized void setIntent(Intent intent) {
        this.intent = intent;
        // The previous intent's list is dropped and rebuilt from the package manager, then ranked.
        activities.clear();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            activities.add(new WeightedResolveInfo(this, info));
        }
        rank();
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    public synchronized ResolveInfo getResolveInfo(int index) {
        return activities.get(index).resolveInfo;
    }

    /**
     * Records that the activity at index was chosen, which re-ranks the list.
     */
    public synchronized void remove(int index) {
        ResolveInfo info = activities.get(index).resolveInfo;
        history.add(new ActivityUsage(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                System.currentTimeMillis(), 1f));
        // The oldest records go first: with 50 stored, the 51st choice drops history entry 0.
        while (history.size() > HISTORY_MAX_LENGTH) {
            history.remove(0);
        }
        writeHistory();
        rank();
    }

    private void rank() {
        if (ranker != null && intent != null && !activities.isEmpty()) {
            // The ranker gets a copy of the history, so it cannot change the stored records, while
            // the activities list itself is passed as is.
            ranker.rank(intent, activities, new ArrayList<>(history));
        }
        notifyChanged();
    }

    private void readHistory() {
        try (FileInputStream in = context.openFileInput(historyFile)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // A failure partway through, such as an unparsable time attribute, ends the loop in
            // the catch below and keeps the records read before it.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    history.add(new ActivityUsage(parser.getAttributeValue(null, "activity"),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
        } catch (Exception e) {
            // No history yet, or an unreadable file: start empty.
        }
    }

    private void writeHistory() {
        // MODE_PRIVATE replaces the file, so the whole capped history is rewritten on every
        // choice.
        try (FileOutputStream out = context.openFileOutput(historyFile, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (ActivityUsage usage : history) {
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", usage.activity.flattenToString());
                serializer.attribute(null, "time", String.valueOf(usage.time));
                serializer.attribute(null, "weight", String.valueOf(usage.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
