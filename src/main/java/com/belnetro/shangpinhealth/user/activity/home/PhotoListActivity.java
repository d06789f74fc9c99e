/*
 * Lists the hospital album photos passed in the "photoInfos" extra. Tapping one opens
 * PhotoViewActtacherActivity with the whole list and the tapped position.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.PhotoListAdapter;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;

import java.util.ArrayList;

public class PhotoListActivity extends BaseActivity {
    private ListView photo_lists;
    /**
     * Starts empty so the adapter always gets a list, even when the extra is missing or empty.
     */
    private ArrayList<PhotoInfo> photoInfos=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list_layout);
        initView();
    }

    private void initView() {
        ArrayList<PhotoInfo> list=(ArrayList<PhotoInfo>)getIntent().getSerializableExtra("photoInfos");
        if (list!=null&&list.size()>0){
            photoInfos.addAll(list);
        }
        photo_lists= (ListView) findViewById(R.id.photo_lists);
        PhotoListAdapter photoListAdapter=new PhotoListAdapter(this,photoInfos);
        photo_lists.setAdapter(photoListAdapter);
        photo_lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(PhotoListActivity.this,PhotoViewActtacherActivity.class);
                // The viewer receives every photo plus the index, so it can open at the tapped one
                // and still page through the rest.
                intent.putExtra("infos",photoInfos);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

    }

    @Override
    public void canSetTitle() {
        setTitleText("医院相册");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after the screen is torn down.
        System.gc();
    }
}
