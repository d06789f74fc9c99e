/*
 * Keeps a search history for the title-bar search box, stored as a string set under "KEYWORD" in
 * the private "history" preferences. initView loads the saved set and mirrors it in a list that
 * the inner adapter renders, with a clear-all footer below the rows. The set removes duplicates
 * and is what gets written back, while the list gives the row order that positions refer to. Every
 * add, delete and clear therefore changes both together and then commits. A search action records
 * the keyword and opens FindNurseResultActivity.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FindActivity extends BaseActivity implements View.OnClickListener {

    private Set<String> set_key_word = new HashSet<>();
    /**
     * Row order for the adapter: after a reload it follows the HashSet's iteration order, and new
     * keywords are appended at the end.
     */
    private List<String> list_key_word;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private ListView historyRecordLv;
    private KeyWordAdapter keyWordAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FindActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        initView();
    }

    private void initView() {
        historyRecordLv = (ListView) findViewById(R.id.history_record_lv);
        shared = getSharedPreferences("history", Context.MODE_PRIVATE);
        editor = shared.edit();
        // A copy of the saved set (or of the empty field set when no history exists yet) becomes
        // the working set that later searches and deletes change and write back.
        set_key_word = new HashSet<String>(shared.getStringSet("KEYWORD", set_key_word));
        list_key_word = new ArrayList<String>(set_key_word);
        keyWordAdapter = new KeyWordAdapter();
        historyRecordLv.setAdapter(keyWordAdapter);
        View footer = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
        historyRecordLv.addFooterView(footer);
        findViewById(R.id.footer_lv).setOnClickListener(this);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        View view = getLayoutInflater().inflate(R.layout.title_find_doctor, null);
        setSearchLayout(view);
        setLeftText("");
        final EditText searchEt = (EditText) view.findViewById(R.id.find_doctor_search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener reads the fields set up in initView, so those must exist before a
                // search is submitted. A keyword already in the set is not added to the list
                // again, yet the set is still written and the result screen still opens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (set_key_word.add(searchEt.getText().toString())) {
                        list_key_word.add(searchEt.getText().toString());
                        keyWordAdapter.notifyDataSetChanged();
                    }
                    editor.putStringSet("KEYWORD", set_key_word);
                    editor.commit();
                    FindNurseResultActivity.launch(FindActivity.this);
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.footer_lv:
                list_key_word.clear();
                set_key_word.clear();
                keyWordAdapter.notifyDataSetInvalidated();
                // editor.clear() removes every entry in the "history" preferences, not only
                // KEYWORD; the in-memory set and list were emptied just above, so the screen and
                // storage agree.
                editor.clear();
                editor.commit();
                break;
        }

    }

    class KeyWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_key_word.size();
        }

        @Override
        public Object getItem(int position) {
            return list_key_word.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so the listeners below are
            // bound to this call's position.
            View view = LayoutInflater.from(FindActivity.this).inflate(R.layout.item_list_history, null);
            TextView tv_key_word = (TextView) view.findViewById(R.id.tv_key_wrod);
            ImageView key_word_delete = (ImageView) view.findViewById(R.id.key_word_delete);
            tv_key_word.setText(list_key_word.get(position));
            key_word_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this row was built; notifyDataSetChanged
                    // afterwards rebuilds the rows so later taps see the shifted positions.
                    // Example: with rows a, b, c, deleting row 1 removes "b" from both the set and
                    // the list, leaving a, c and storing {a, c}.
                    set_key_word.remove(list_key_word.get(position).toString());
                    list_key_word.remove(position);
                    editor.putStringSet("KEYWORD", set_key_word);
                    editor.commit();
                    notifyDataSetChanged();
                }
            });
            tv_key_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }
    }
}
