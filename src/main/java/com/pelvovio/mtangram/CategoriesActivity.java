/*
 * Shows the category titles as a plain list. A tap makes the application parse that category's
 * shapes so they can be counted, then offers puzzle numbers 1 to that count in a dialog. Picking
 * one starts GameActivity with the mode, the category's shapes resource, the zero-based position
 * and the title. A row's index selects the entry in both the title array and the shapes array, so
 * the two arrays must stay in the same order.
 */
package com.pelvovio.mtangram;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the categories; choosing one lists its puzzles, and choosing a puzzle starts the game in
 * the mode the menu passed on.
 */
public class CategoriesActivity extends ListActivity {
	private int mMode;
	private String[] mTitles;
	private TypedArray mShapesResIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Mode 1 is used when the caller sent no mode.
		mMode = getIntent().getIntExtra("key_mode_to_play", 1);
		mTitles = getResources().getStringArray(R.array.category_titles);
		// Row i of the list reads entry i here.
		mShapesResIds = getResources().obtainTypedArray(R.array.category_shapes);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTitles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int category, long id) {
		final int shapesResId = mShapesResIds.getResourceId(category, 0);
		// On the first tap of a category, this call parses its XML; later taps get the cached
		// list.
		int count = ((TangramQuestApp) getApplication()).getShapesOfCategory(shapesResId).size();
		String[] puzzles = new String[count];
		for (int i = 0; i < count; i++) {
			puzzles[i] = String.valueOf(i + 1);
		}
		new AlertDialog.Builder(this).setTitle(mTitles[category])
				.setItems(puzzles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent game = new Intent(getApplicationContext(), GameActivity.class);
						game.putExtra("key_mode_to_play", mMode);
						game.putExtra("key_category_shapes_res_data_id", shapesResId);
						// The dialog labels are one-based but which is zero-based, so the item "1"
						// sends position 0.
						game.putExtra("key_shape_position_in_category", which);
						game.putExtra("key_category_title_label", mTitles[category]);
						startActivity(game);
					}
				}).show();
	}
}
