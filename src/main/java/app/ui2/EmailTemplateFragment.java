/*
 * Fragment that shows a fixed list of six template prompts and opens the create screen with the
 * one the user taps. onCreateView inflates the layout and sets up the list. It then picks one set
 * of string resources by checking whether the app name contains Email, Story, Novel, Essay or
 * Paragraph, in that order, and the first match wins. Each branch fills items with six
 * TemplateItem objects and calls populateAdapter. When no word matches, no adapter is attached to
 * the new list view. The ad callbacks have empty bodies.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;
import com.facebook.ads.AdError;
import com.lib.chat.gpt.main.activity.AICreateActivity;

import ads.AdManager;

import util.StringUtils;

import java.util.ArrayList;

import app.adapter.TemplateAdapter;

import app.chat.AiBaseFragment;

import app.model.TemplateItem;

public class EmailTemplateFragment extends AiBaseFragment implements
		AdManager.AdListener {


	/**
	 * Working item while onCreateView fills the list; once it returns, this points at the last
	 * item added.
	 */
	public TemplateItem currentItem;
	
	public RecyclerView recyclerView;	
	public TemplateAdapter.ItemListener listener;
	/**
	 * Replaced by a new six-item list on each onCreateView whose app name matches one of the five
	 * words.
	 */
	public ArrayList<TemplateItem> items;
	/**
	 * Kept across view recreations. populateAdapter also checks the list view's own adapter, so a
	 * new view still gets one attached.
	 */
	public TemplateAdapter adapter;	
	public LinearLayoutManager layoutManager;	
	public View view;

	public EmailTemplateFragment() {
		listener = new TemplateAdapter.ItemListener() {
			// A tapped template opens the create screen with it as the topic.
			@Override
			public void onItemClick(int position, TemplateItem item) {
				Intent intent = new Intent(getActivity(), AICreateActivity.class);
				// Only the template's command text is passed, under the topic key.
				intent.putExtra("topic", item.command);
				startActivity(intent);
			}
		};
	}	
	
	@Override
	public void onAdError(AdError adError) {
		
	}
	
	@Override
	public void onAdLoaded() {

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment attaches the returned view itself.
		view = inflater.inflate(R.layout.frag_email_template, container,
				false);
		recyclerView = view.findViewById(R.id.rvEmailTemplates);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		// addAndCreateNext stores the filled item in the list and hands back a fresh one
		if (getActivity().getResources().getString(R.string.app_name).contains("Email")) { // email
			// Each branch starts from a new empty list, so a recreated view does not add to the
			// previous six items.
			items = new ArrayList<>();
			// Only the first item is created here; addAndCreateNext supplies each one after it.
			currentItem = new TemplateItem();
			currentItem.command = getResources().getString(R.string.label_email_template_1);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_email_template_2);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_email_template_3);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_email_template_4);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_email_template_5);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_email_template_6);
			// The sixth item is added directly, so no spare item is created after the last one.
			items.add(currentItem);
			// Called inside each branch, so the adapter is set up only when a name matched.
			populateAdapter();

		} else if (getActivity().getResources().getString(R.string.app_name).contains("Story")) { // story
			items = new ArrayList<>();
			currentItem = new TemplateItem();
			currentItem.command = getResources().getString(R.string.label_write_story_2);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_story_4);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_story_5);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_story_6);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_story_7);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_story_8);
			items.add(currentItem);
			populateAdapter();

		} else if (getActivity().getResources().getString(R.string.app_name).contains("Novel")) { // novel
			items = new ArrayList<>();
			currentItem = new TemplateItem();
			currentItem.command = getResources().getString(R.string.label_write_novel_1);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_novel_2);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_novel_3);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_novel_4);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_novel_5);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_novel_10);
			items.add(currentItem);
			populateAdapter();

		} else if (getActivity().getResources().getString(R.string.app_name).contains("Essay")) { // essay
			items = new ArrayList<>();
			currentItem = new TemplateItem();
			currentItem.command = getResources().getString(R.string.label_write_essay_1);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_essay_3);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_essay_4);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_essay_5);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_essay_6);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_essay_11);
			items.add(currentItem);
			populateAdapter();
		} else if (getActivity().getResources().getString(R.string.app_name).contains("Paragraph")) { // paragraph
			items = new ArrayList<>();
			currentItem = new TemplateItem();
			currentItem.command = getResources().getString(R.string.label_write_paragraph_2);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_paragraph_3);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_paragraph_4);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_paragraph_7);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_paragraph_8);
			currentItem = StringUtils.addAndCreateNext(items, currentItem);
			currentItem.command = getResources().getString(R.string.label_write_paragraph_9);
			items.add(currentItem);
			populateAdapter();
		}

		// The view is returned even when no name matched; its list then has a layout manager but
		// no adapter.
		return view;
	}



	/**
	 * Does nothing when items is null or empty. Otherwise it creates and attaches the adapter on
	 * the first call for a list view, and on later calls reuses it and only calls
	 * notifyDataSetChanged.
	 */
	public final void populateAdapter() {
		if (items != null && items.size() > 0) {
			// A null result from getAdapter means this list view is new, for example after the
			// view was recreated, so a new adapter is built for the current items.
			if (adapter == null || recyclerView.getAdapter() == null) {
				adapter = new TemplateAdapter(getActivity(),
						items, listener);
				recyclerView.setAdapter(adapter);
			} else {
				// Reached only when the adapter already exists and is attached to this same list
				// view.
				recyclerView.invalidate();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
