/*
 * Screen fragment that shows stored history records as a list. onCreateView inflates the layout,
 * finds the list and empty-text views, and builds a HistoryTask that has this fragment as its
 * listener; onResume starts a load through that task. onHistoryLoaded copies each record's topic
 * and prompts into HistoryItem objects, shows either the list or the empty text, and fills the
 * adapter. A tap on a row starts AIResultActivity with that item's text.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;
import com.facebook.ads.AdError;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import ads.AdManager;

import plans.HistoryTask;
import plans.PlanFetcher;
import plans.PlanTask;

import model.HistoryRecord;
import model.PlanInfo;
import model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HistoryAdapter;

import app.chat.AiBaseFragment;

import app.model.HistoryItem;

/**
 * Lists the saved history records. Most listener callbacks are empty, so only onHistoryLoaded
 * changes the screen.
 */
public class EmailHistoryFragment extends AiBaseFragment implements PlanFetcher.PlanFetchListener,
        PlanTask.PlanListener,
        HistoryTask.HistoryListener,
        AdManager.AdListener {


    public View view;
    /**
     * Scratch reference that onHistoryLoaded reassigns for every record; afterwards it points at
     * the last item built.
     */
    public HistoryItem currentItem;

    public RecyclerView recyclerView;
    public HistoryAdapter.ItemListener listener;
    /**
     * Built from records in onHistoryLoaded and given to the adapter; it stays null until the
     * first non-empty load.
     */
    public ArrayList<HistoryItem> items;
    public HistoryAdapter adapter;

    public HistoryTask loader;
    public List<HistoryRecord> records;
    public LinearLayoutManager layoutManager;
    public AppCompatTextView emptyText;

    public EmailHistoryFragment() {
        listener = new HistoryAdapter.ItemListener() {
            // A tapped answer opens the result screen showing its stored text.
            @Override
            public void onItemClick(int position, HistoryItem item) {
                Intent intent = new Intent(getActivity(), AIResultActivity.class);
                // Passes the stored prompts under email_result and the topic under subject.
                intent.putExtra("email_result", item.prompts);
                intent.putExtra("subject", item.topic);
                startActivity(intent);
            }


        };
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onHistoryLoaded(long requestId, List<HistoryRecord> records) {
        // records must not be null. An empty list only swaps which view is visible; items, records
        // and the adapter keep their old contents.
        if (records.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.records = records;
            // The list is rebuilt only when the count changes, so a new list of the same length
            // keeps the old items even if their contents differ. Example: 3 items and 3 new
            // records skip the rebuild, while 4 records rebuild all four.
            if (items == null || items.size() != this.records.size()) {
                items = new ArrayList<>();
                for (int i = 0; i < this.records.size(); i++) {
                    currentItem = new HistoryItem();
                    currentItem.topic = this.records.get(i).topic;
                    currentItem.prompts = this.records.get(i).prompts;
                    items.add(currentItem);
                }
            }

            // This holds on every path here, since records is non-empty and items either matched
            // its size or was just rebuilt from it.
            if (items != null && items.size() > 0) {
                // The adapter is created and attached once per list view. Later calls keep the
                // same adapter and only tell it the data changed.
                if (adapter == null || recyclerView.getAdapter() == null) {
                    adapter = new HistoryAdapter(getActivity(), items, listener);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.invalidate();
                    // Points the reused adapter at the current list, which matters when items was
                    // rebuilt above.
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAdError(AdError adError) {

    }


    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onPlanLoaded(long id, PlanInfo plan) {

    }

    @Override
    public void onUserLoaded(long id, UserInfo user) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the loader and looks up both views here, since onResume and onHistoryLoaded use
        // them and need them to be set first.
        view = inflater.inflate(R.layout.frag_email_history, container, false);
        loader = new HistoryTask(getActivity(), this);

        recyclerView = view.findViewById(R.id.rvEmailHistory);
        emptyText = view.findViewById(R.id.txtNoRecordFound);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new LoadTask is created on every resume, so the list is reloaded each time the
        // fragment comes back to the foreground.
        loader.new LoadTask().execute();
    }


}
